package pl.com.galnolix.keyboard;

import java.awt.Component;
import java.awt.event.KeyEvent;

/** Obsługa klawisza przypisanego w {@link KeyboardHandler}. */
public interface KeyActionListener {

    /**
     * @param eventType KeyEvent.KEY_PRESSED albo KEY_RELEASED
     * @return true, gdy zdarzenie zostało obsłużone (i ma być pochłonięte)
     */
    boolean onKeyAction(Component component, int eventType, KeyEvent event);
}
