package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Obsługa akcji przycisku wywołującego <code><b>deleteItem()</b></code>.
 */
class DeleteItemListener implements ActionListener {

	DeleteItemListener( ReceiptPanel owner ) {
		this.owner=owner;
	}

	final ReceiptPanel owner;

	/**
	 * Obsługuje akcję wywołaną poprzez kliknięcie przycisku.
	 * @see ReceiptPanel#deleteItem()
	 */
	@Override
	public void actionPerformed( ActionEvent e ) {

		// The event itself is ignored; every action deletes through the owning panel.
		owner.deleteItem();

	}

}
