/*
 * Accepts the panel's pending input when the accept key is released. The press is also reported as
 * handled but does nothing.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.KeyEvent;
import pl.com.galnolix.keyboard.KeyActionListener;

// Inner classes for PosKeyHandler

class ReceiptKeyListener implements KeyActionListener
{

	ReceiptKeyListener( PosKeyHandler handler, ReceiptPanel owner ) {
		this.handler = handler;
		this.owner = owner;
	}
	final ReceiptPanel owner;
	final PosKeyHandler handler;

	@Override
	public boolean onKeyAction( Component component, int eventType, KeyEvent event ) {
		if ( eventType == KeyEvent.KEY_RELEASED ) {
			// The panel is reached through the handler, which holds the same panel that
			// PosKeyHandler passed in.
			handler.owner.acceptInput();
		}
		return true;
	}
}
