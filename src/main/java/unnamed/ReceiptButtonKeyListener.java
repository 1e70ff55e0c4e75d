/*
 * A key action listener that presses the receipt-bar button at its fixed index once the key is
 * released, through the owner panel's button bar.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.KeyEvent;

import pl.com.galnolix.keyboard.KeyActionListener;

/** Klawisz przycisku paragonu o danym numerze: po zwolnieniu naciska przycisk. */
class ReceiptButtonKeyListener implements KeyActionListener {

    ReceiptButtonKeyListener(PosKeyHandler handler, ReceiptPanel owner, int index) {
        this.handler = handler;
        this.owner = owner;
        this.index = index;
    }

    final PosKeyHandler handler;
    final ReceiptPanel owner;
    final int index;

    @Override
    public boolean onKeyAction(Component component, int eventType, KeyEvent event) {
        // Only key release clicks the button, yet the method returns true for every event type,
        // including key presses.
        if (eventType == KeyEvent.KEY_RELEASED) {
            owner.buttons.click(index);
        }
        return true;
    }
}
