package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Obsługa akcji przycisku wywołującego
 * <code><b>openAdditionalPanel()</b></code>.
 */
class AdditionalPanelListener implements ActionListener {

	AdditionalPanelListener( ReceiptPanel owner ) {
		this.owner=owner;
	}

	final ReceiptPanel owner;

	/**
	 * Obsługuje akcję wywołaną poprzez kliknięcie przycisku.
	 *
	 * @see MainController#openAdditionalPanel()
	 */
	@Override
	public void actionPerformed( ActionEvent e ) {

		// The owner is not used here; the panel is opened through the MainController singleton.
		MainController.getInstance().openAdditionalPanel();

	}

}
