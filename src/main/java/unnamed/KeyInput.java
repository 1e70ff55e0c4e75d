package unnamed;

import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * Pole wprowadzania ekranu sprzedaży: znaki wpisane na klawiaturze (kod towaru, ilość przed
 * gwiazdką, kwota). Backspace usuwa ostatni znak, Escape czyści pole.
 */
class KeyInput extends JTextField {

    KeyInput() {
        setEditable(false);
        setFocusable(false);
        setFont(getFont().deriveFont(Font.BOLD, 22f));
    }

    void processKey(KeyEvent event) {
        char c = event.getKeyChar();
        String text = getText();
        if (c == '\b') {
            setText(text.isEmpty() ? text : text.substring(0, text.length() - 1));
        } else if (c == KeyEvent.VK_ESCAPE) {
            setText("");
        } else if (c >= ' ' && c != KeyEvent.VK_DELETE && c != KeyEvent.CHAR_UNDEFINED && c != '|') {
            setText(text + c);
        }
    }
}
