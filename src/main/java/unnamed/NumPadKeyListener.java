package unnamed;

import java.awt.Component;
import java.awt.event.KeyEvent;

import pl.com.galnolix.keyboard.KeyActionListener;
import pl.com.galnolix.keyboard.KeyDefinition;

/**
 * Klawisz przycisku klawiatury ekranowej: przycisk wygląda na wciśnięty, dopóki klawisz jest
 * wciśnięty. Zdarzenie nie jest pochłaniane, więc wpisany znak trafia do pola wprowadzania.
 */
class NumPadKeyListener implements KeyActionListener {

    NumPadKeyListener(PosKeyHandler handler, KeyDefinition key) {
        this.handler = handler;
        this.key = key;
    }

    final PosKeyHandler handler;
    final KeyDefinition key;

    @Override
    public boolean onKeyAction(Component component, int eventType, KeyEvent event) {
        handler.owner.virtNumKeypad.showPressed(key.getKey().getKeyCode(), eventType == KeyEvent.KEY_PRESSED);
        return false;
    }
}
