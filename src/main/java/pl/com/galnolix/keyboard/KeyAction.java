package pl.com.galnolix.keyboard;

import java.awt.Component;
import java.awt.event.KeyEvent;

/** Akcja klawisza: kod klawisza z modyfikatorami Alt, Ctrl i Shift oraz jej obsługa. */
public class KeyAction {

    final int keyCode;
    final boolean alt;
    final boolean ctrl;
    final boolean shift;
    private final KeyActionListener listener;

    public KeyAction(int keyCode, boolean alt, boolean ctrl, boolean shift, KeyActionListener listener) {
        this.keyCode = keyCode;
        this.alt = alt;
        this.ctrl = ctrl;
        this.shift = shift;
        this.listener = listener;
    }

    /** Wykonuje akcję dla wciśnięcia lub zwolnienia klawisza; true, gdy obsłużona. */
    public boolean execute(Component component, KeyEvent event) {
        return listener != null && listener.onKeyAction(component, event.getID(), event);
    }
}
