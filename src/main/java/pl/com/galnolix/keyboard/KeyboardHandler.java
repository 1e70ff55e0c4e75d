package pl.com.galnolix.keyboard;

import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Słownik akcji klawiszy okna: zdarzenia klawiatury trafiają do akcji przypisanej kombinacji
 * klawisza z Alt, Ctrl i Shift. Akcje są trzymane posortowane wg {@link #actionComparator}.
 * Zainstalowany przez {@link #install()} dostaje wszystkie zdarzenia klawiatury programu.
 */
public class KeyboardHandler implements KeyEventDispatcher {

    protected final Comparator actionComparator = new Comparator() {
        public int compare(Object o1, Object o2) {
            KeyAction a = (KeyAction) o1;
            KeyAction b = (KeyAction) o2;
            int result = Integer.compare(a.keyCode, b.keyCode);
            result = result != 0 ? result : Boolean.compare(a.alt, b.alt);
            result = result != 0 ? result : Boolean.compare(a.ctrl, b.ctrl);
            return result != 0 ? result : Boolean.compare(a.shift, b.shift);
        }
    };

    protected final List actions = new ArrayList();

    private Component root = null;
    private final Map<Integer, Integer> pressedModifiers = new HashMap<>();

    public KeyboardHandler() {
    }

    /** Przypisuje obsługę kombinacji klawisza; klawisz bez przypisania (null) jest pomijany. */
    public void registerKey(KeyStroke key, KeyActionListener listener) {
        if (key == null) {
            return;
        }
        int modifiers = key.getModifiers();
        addAction(new KeyCombination(this, key.getKeyCode(), (modifiers & KeyEvent.ALT_DOWN_MASK) != 0,
                (modifiers & KeyEvent.CTRL_DOWN_MASK) != 0, (modifiers & KeyEvent.SHIFT_DOWN_MASK) != 0, listener));
    }

    /** Dodaje akcję; akcja dla tej samej kombinacji zastępuje poprzednią. */
    public void addAction(KeyAction action) {
        int index = Collections.binarySearch(actions, action, actionComparator);
        if (index >= 0) {
            actions.set(index, action);
        } else {
            actions.add(-index - 1, action);
        }
    }

    public void removeAction(KeyAction action) {
        actions.remove(action);
    }

    /** Kopia listy akcji: można z niej usuwać akcje w trakcie przeglądania. */
    public Iterable<KeyAction> getActions() {
        return new ArrayList<KeyAction>(actions);
    }

    /** Obsługa znaku wpisanego z klawiatury; true pochłania zdarzenie. */
    public boolean handleKeyTyped(KeyEvent event, Component component) {
        return false;
    }

    /** Obsługa zdarzenia klawiatury; true, gdy zostało obsłużone. */
    public boolean processKeyEvent(KeyEvent event, Component component) {
        if (event.getID() == KeyEvent.KEY_TYPED) {
            return handleKeyTyped(event, component);
        }
        int index = Collections.binarySearch(actions, new KeyCombination(this, event.getKeyCode(), event.isAltDown(),
                event.isControlDown(), event.isShiftDown(), null), actionComparator);
        return index >= 0 && ((KeyAction) actions.get(index)).execute(component, event);
    }

    /**
     * Zdarzenia klawiatury, gdy fokus jest w oknie komponentu głównego; inne idą dalej bez zmian.
     * Zwolnienie klawisza ma modyfikatory z chwili jego wciśnięcia, także gdy np. Alt puszczono
     * wcześniej, więc trafia do tej samej akcji co wciśnięcie.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (focus == null || SwingUtilities.getWindowAncestor(focus) != SwingUtilities.getWindowAncestor(root)) {
            return false;
        }
        KeyEvent dispatched = event;
        if (event.getID() == KeyEvent.KEY_PRESSED) {
            pressedModifiers.put(event.getKeyCode(), event.getModifiersEx());
        } else if (event.getID() == KeyEvent.KEY_RELEASED && pressedModifiers.containsKey(event.getKeyCode())) {
            dispatched = new KeyEvent(event.getComponent(), event.getID(), event.getWhen(),
                    pressedModifiers.remove(event.getKeyCode()), event.getKeyCode(), event.getKeyChar(), event.getKeyLocation());
        }
        boolean handled = processKeyEvent(dispatched, focus);
        if (dispatched.isConsumed()) {
            event.consume();
        }
        return handled;
    }

    /** Kieruje do tego obiektu zdarzenia klawiatury okna, w którym leży komponent główny. */
    public void install(Component root) {
        this.root = root;
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
    }
}
