package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Obsługa akcji przycisku wywołującego <code><b>deleteLastItem()</b></code>.
 */
class DeleteLastItemListener implements ActionListener {

	DeleteLastItemListener( ReceiptPanel owner ) {
		this.owner=owner;
	}

	final ReceiptPanel owner;

	/**
	 * Obsługuje akcję wywołaną poprzez kliknięcie przycisku.
	 *
	 * @see ReceiptPanel#deleteLastItem()
	 */
	@Override
	public void actionPerformed( ActionEvent e ) {
		// The event itself is ignored; every action deletes the last item through the owning
		// panel.
		owner.deleteLastItem();
	}

}
