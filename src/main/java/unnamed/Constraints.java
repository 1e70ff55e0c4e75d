package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Zestaw skrótów klawiszy strony okna (klawisz naciska przycisk); edytor dokumentu przyjmuje go
 * jako ograniczenia edycji (zamówienie, rezerwacje).
 */
public class Constraints {

    private final Map<KeyStroke, AbstractButton> shortcuts = new LinkedHashMap<>();

    void add(KeyStroke key, AbstractButton button) {
        shortcuts.put(key, button);
    }

    /** Skróty w oknie o danym panelu głównym, działające przy fokusie w dowolnym miejscu okna. */
    void applyTo(JRootPane root) {
        for (Map.Entry<KeyStroke, AbstractButton> shortcut : shortcuts.entrySet()) {
            String name = "shortcut " + shortcut.getKey();
            root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(shortcut.getKey(), name);
            root.getActionMap().put(name, new javax.swing.AbstractAction() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    shortcut.getValue().doClick();
                }
            });
        }
    }
}
