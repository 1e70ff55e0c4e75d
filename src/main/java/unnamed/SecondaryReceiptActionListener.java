/*
 * Runs the static secondary receipt action on a button click, without reading or changing anything
 * on the owning panel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Obsługa przycisku wywołującego statyczną akcję paragonu.
 */
class SecondaryReceiptActionListener implements ActionListener {

	SecondaryReceiptActionListener( ReceiptPanel owner ) {
		this.owner=owner;
	}

	final ReceiptPanel owner;

	/**
	 * @see ReceiptActions#showSecondary()
	 */
	@Override
	public void actionPerformed( ActionEvent e ) {
		ReceiptActions.showSecondary();
	}

}
