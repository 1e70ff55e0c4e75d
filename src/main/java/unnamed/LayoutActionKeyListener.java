/*
 * Runs the key layout action with a fixed index through the handler's owner when the key is
 * released.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.KeyEvent;

import pl.com.galnolix.keyboard.KeyActionListener;

/** Klawisz wykonujący czynność o danym numerze z układu klawiszy, po zwolnieniu. */
class LayoutActionKeyListener implements KeyActionListener {

    LayoutActionKeyListener(PosKeyHandler handler, int index) {
        this.handler = handler;
        this.index = index;
    }

    final PosKeyHandler handler;
    final int index;

    @Override
    public boolean onKeyAction(Component component, int eventType, KeyEvent event) {
        // Only the release runs the action; every event type still returns true.
        if (eventType == KeyEvent.KEY_RELEASED) {
            handler.owner.runLayoutAction(index);
        }
        return true;
    }
}
