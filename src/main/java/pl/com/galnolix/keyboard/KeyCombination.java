package pl.com.galnolix.keyboard;

/** Kombinacja klawiszy z obsługą, zarejestrowana w danym {@link KeyboardHandler}. */
public class KeyCombination extends KeyAction {

    final KeyboardHandler handler;

    public KeyCombination(KeyboardHandler handler, int keyCode, boolean alt, boolean ctrl, boolean shift, KeyActionListener listener) {
        super(keyCode, alt, ctrl, shift, listener);
        this.handler = handler;
    }
}
