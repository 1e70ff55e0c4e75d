/*
 * Switches the receipt table to page 0 while its key is down, and suppresses typed characters
 * until the key is released.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.KeyEvent;
import pl.com.galnolix.keyboard.KeyActionListener;

class PanelSwitchListener0 implements KeyActionListener
{

	PanelSwitchListener0( PosKeyHandler handler, ReceiptPanel owner ) {
		this.handler = handler;
		this.owner = owner;
	}
	final ReceiptPanel owner;
	final PosKeyHandler handler;

	@Override
	public boolean onKeyAction( Component component, int eventType, KeyEvent event ) {
		if ( eventType == KeyEvent.KEY_PRESSED ) {
			// Suppression is set on press, so any character typed by this key is consumed by
			// handleKeyTyped instead of reaching the table.
			handler.suppressInput = true;
			handler.owner.receiptTable.selectPage( 0 );
		}
		if ( eventType == KeyEvent.KEY_RELEASED ) {

			handler.suppressInput = false;
		}
		return true;
	}
}
