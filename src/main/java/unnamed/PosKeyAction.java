package unnamed;

import pl.com.galnolix.keyboard.KeyAction;
import pl.com.galnolix.keyboard.KeyActionListener;

/** Akcja klawisza dodawana w trakcie pracy ekranu sprzedaży; PosKeyHandler.removeDynamicActions ją usuwa. */
abstract class PosKeyAction extends KeyAction {

    PosKeyAction(int keyCode, boolean alt, boolean ctrl, boolean shift, KeyActionListener listener) {
        super(keyCode, alt, ctrl, shift, listener);
    }
}
