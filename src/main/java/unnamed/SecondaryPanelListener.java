package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Obsługa akcji przycisku wywołującego
 * <code><b>openSecondaryPanel()</b></code>.
 */
class SecondaryPanelListener implements ActionListener {

	SecondaryPanelListener( ReceiptPanel owner ) {
		this.owner=owner;
	}

	final ReceiptPanel owner;

	/**
	 * Obsługuje akcję wywołaną poprzez kliknięcie przycisku.
	 *
	 * @see MainController#openSecondaryPanel()
	 */
	@Override
	public void actionPerformed( ActionEvent e ) {

		// The owner is not used here; the panel is opened through the MainController singleton.
		MainController.getInstance().openSecondaryPanel();

	}

}
