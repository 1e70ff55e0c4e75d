/*
 * Runs the static primary receipt action when the button is clicked, whichever panel owns the
 * listener.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Obsługa przycisku wywołującego statyczną akcję paragonu.
 */
class PrimaryReceiptActionListener implements ActionListener {

	PrimaryReceiptActionListener( ReceiptPanel owner ) {
		this.owner=owner;
	}

	final ReceiptPanel owner;

	/**
	 * @see ReceiptActions#showPrimary()
	 */
	@Override
	public void actionPerformed( ActionEvent e ) {
		ReceiptActions.showPrimary();
	}

}
