/*
 * Shows the panel's current info message in an info dialog, with empty text in place of null.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Obsługa wyświetlenia wiadomości informacyjnej.
 */
class InfoMessageListener implements ActionListener {

	InfoMessageListener( ReceiptPanel owner ) {
		this.owner=owner;
	}

	final ReceiptPanel owner;

	/**
	 * Wyświetla okno dialogowe z wiadomością.
	 */
	@Override
	public void actionPerformed( ActionEvent e ) {

		String warning="";
		try {
			// Unlike the data-exchange warning, the message is not cleared here, so each click
			// shows the same text again.
			if ( owner.infoMessage!=null ) {
				warning=owner.infoMessage;
			}
			owner.dialogs.showInfo( Messages.getBundle().getString("TVEReceipt.Informacja"),warning );
		} catch ( RuntimeException ex ) {
			// Runtime failures are shown through the panel's error dialog.
			owner.dialogs.showError( "", ex.getMessage(), ex );
		}

	}

}
