package unnamed;

import javax.swing.JButton;
import javax.swing.KeyStroke;

/** Przycisk okna strony ze skrótem klawisza zapisanym w zestawie skrótów strony. */
public class ToolButton extends JButton {

    public ToolButton(String text) {
        super(text);
    }

    /** Skrót klawisza (kod i modyfikatory) naciskający ten przycisk; kod 0: bez skrótu. */
    public void setShortcut(int keyCode, Constraints constraints, int modifiers) {
        if (keyCode != 0) {
            constraints.add(KeyStroke.getKeyStroke(keyCode, modifiers), this);
        }
    }
}
