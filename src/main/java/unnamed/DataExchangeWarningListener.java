/*
 * Shows the panel's data-exchange warning in an info dialog once. The text is taken, the field
 * cleared and the warning button hidden before the dialog opens.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Obsługa wyświetlenia ostrzeżenia i komunikatów przekazanych z
 * klasy wymiany danych.
 */
class DataExchangeWarningListener implements ActionListener {

	DataExchangeWarningListener( ReceiptPanel owner ) {
		this.owner=owner;
	}

	final ReceiptPanel owner;

	/**
	 * Wyświetla okno dialogowe z wiadomością.
	 */
	@Override
	public void actionPerformed( ActionEvent e ) {

		// A null warning is shown as empty text. Because the field is cleared first, a second
		// click also shows an empty message.
		String warning="";
		try {
			if ( owner.dataExchangeWarning!=null ) {
				warning=owner.dataExchangeWarning;
			}
			owner.dataExchangeWarning=null;

			if ( owner.buttons!=null ) {
				owner.buttons.hideButton( ReceiptButton.BTN_DATAEXCHANGE_WORNING);
			}
			owner.dialogs.showInfo( Messages.getBundle().getString("TVEReceipt.Informacja"),warning );
		} catch ( RuntimeException ex ) {
			// Any runtime failure along the way, including one from the info dialog, is reported
			// through the panel's error dialog.
			owner.dialogs.showError( "", ex.getMessage(), ex );
		}

	}

}
