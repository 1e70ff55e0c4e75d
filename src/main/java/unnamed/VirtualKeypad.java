/*
 * Numeric on-screen keypad for the sale screen. Each character button replays its character as a
 * typed key into the owner's keyInput. C clears that input, the arrow sends a backspace character,
 * and OK calls acceptInput on the owner. showPressed lets presses of physical keys light up the
 * matching character button.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;

/** Klawiatura numeryczna ekranu sprzedaży: cyfry, kropka i gwiazdka ilości, C czyści, OK zatwierdza. */
class VirtualKeypad extends JPanel {

    private final JButton[] buttons;

    VirtualKeypad(ReceiptPanel owner) {
        // Five rows of three hold the twelve character buttons plus C, the arrow and OK, fifteen
        // buttons in all, in the order they are added.
        super(new GridLayout(5, 3, 2, 2));
        String chars = "789456123*0.";
        buttons = new JButton[chars.length()];
        for (int i = 0; i < chars.length(); i++) {
            char c = chars.charAt(i);
            buttons[i] = button(String.valueOf(c));
            // The lambda captures the loop's local char c, so each button sends its own character
            // as a KEY_TYPED event with an undefined key code.
            buttons[i].addActionListener(e -> owner.keyInput.processKey(new KeyEvent(this, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c)));
        }
        button("C").addActionListener(e -> owner.keyInput.setText(""));
        button("\u2190").addActionListener(e -> owner.keyInput.processKey(new KeyEvent(this, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\b')));
        button("OK").addActionListener(e -> owner.acceptInput());
        setPreferredSize(new Dimension(240, 320));
    }

    private JButton button(String text) {
        JButton button = new JButton(text);
        // Buttons do not take focus, so a click leaves keyboard focus on the component that had
        // it.
        button.setFocusable(false);
        add(button);
        return button;
    }

    /** Przyciski znaków (cyfry, kropka, gwiazdka). */
    AbstractButton[] getButtons() {
        return buttons;
    }

    /** Pokazuje przycisk klawisza o danym kodzie jako wciśnięty albo puszczony. */
    void showPressed(int keyCode, boolean pressed) {
        for (int i = 0; i < buttons.length; i++) {
            // Compares the extended key code of the first label character with keyCode. Only
            // buttons in the buttons array are checked, so C, the arrow and OK are never shown
            // pressed.
            if (KeyEvent.getExtendedKeyCodeForChar(buttons[i].getText().charAt(0)) == keyCode) {
                buttons[i].getModel().setArmed(pressed);
                buttons[i].getModel().setPressed(pressed);
            }
        }
    }
}
