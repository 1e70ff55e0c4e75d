/*
 * Runs the action named by a key layout entry through the handler's owner when its key is
 * released.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.KeyEvent;

import pl.com.galnolix.keyboard.KeyActionListener;
import pl.com.galnolix.keyboard.KeyDefinition;

/** Klawisz czynności z układu klawiszy: po zwolnieniu wykonuje czynność. */
class LayoutKeyListener implements KeyActionListener {

    LayoutKeyListener(PosKeyHandler handler, KeyDefinition key) {
        this.handler = handler;
        // Only KeyLayout.Entry definitions are accepted; any other KeyDefinition fails here with
        // ClassCastException.
        this.key = (KeyLayout.Entry) key;
    }

    final PosKeyHandler handler;
    final KeyLayout.Entry key;

    @Override
    public boolean onKeyAction(Component component, int eventType, KeyEvent event) {
        if (eventType == KeyEvent.KEY_RELEASED) {
            handler.owner.runAction(key.action);
        }
        return true;
    }
}
