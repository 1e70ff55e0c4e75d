/*
 * Runs a card payment through Swing dialogs. beginTransaction opens a non-modal status window that
 * showStatus updates. While that window is open, questions, prompts and messages are parented to
 * it, otherwise to the owner. endTransaction, also reached through closeAfterSuccess, disposes the
 * window and clears the reference, so a second call does nothing. readCard is always parented to
 * the owner and records a cancel.
 */
package unnamed;

import java.awt.Component;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Okno płatności kartą: stan transakcji terminala w oknie otwartym od beginTransaction do
 * endTransaction, odczyt karty, pytania do kasjera i klienta i komunikaty w oknach dialogowych.
 */
public class PaymentDialog {

    private final Component owner;
    private final JTextArea status = new JTextArea(3, 30);
    /**
     * Set only between beginTransaction and endTransaction; parent() depends on this to choose
     * where dialogs appear.
     */
    private JDialog window = null;
    private boolean cancelled = false;

    /** Okno płatności na oknie programu, w którym pyta host API paragonu. */
    public PaymentDialog(Host host) {
        // Only a ScreenHost supplies an owner component; any other host, or null, leaves the owner
        // null, and the dialogs then have no parent.
        this(host instanceof ScreenHost ? ((ScreenHost) host).getOwner() : null);
    }

    public PaymentDialog(Component owner) {
        this.owner = owner;
        status.setEditable(false);
        status.setOpaque(false);
        status.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
    }

    private Component parent() {
        return window != null ? window : owner;
    }

    /** Numer karty z czytnika (wpisany albo przeciągnięty); pusty, gdy kartę czyta terminal. */
    public String readCard(String prompt) throws CardPaymentException {
        // Cancelling returns null, which sets the cancelled flag and throws; the flag stays set
        // afterwards.
        Object text = JOptionPane.showInputDialog(owner, prompt, "Płatność kartą", JOptionPane.QUESTION_MESSAGE);
        if (text == null) {
            cancelled = true;
            throw new CardPaymentException("Anulowano odczyt karty");
        }
        // Empty input comes back as an empty string, which callers read as the terminal reading
        // the card itself.
        return text.toString().trim();
    }

    /** Kasjer anulował odczyt karty. */
    public boolean isCancelled() {
        return cancelled;
    }

    public void beginTransaction() {
        // With no owner the status window gets no parent frame.
        Window frame = owner == null ? null : SwingUtilities.getWindowAncestor(owner);
        window = new JDialog(frame, "Płatność kartą");
        window.add(status);
        window.pack();
        window.setLocationRelativeTo(owner);
        window.setVisible(true);
    }

    public void showStatus(String text) {
        status.setText(text);
        // On the event thread the text is painted at once, so it shows before control returns to
        // the event queue; from other threads setText is left to the normal repaint.
        if (SwingUtilities.isEventDispatchThread()) {
            status.paintImmediately(status.getVisibleRect());
        }
    }

    public boolean askQuestion(String question, String title, QuestionRecipient recipient) {
        // An explicit title wins; otherwise the caption follows the recipient, and any recipient
        // other than CUSTOMER is captioned as a cashier question.
        String caption = title != null ? title : recipient == QuestionRecipient.CUSTOMER ? "Pytanie do klienta" : "Pytanie do kasjera";
        return JOptionPane.showConfirmDialog(parent(), question, caption, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    public InputResult askForInput(String prompt) {
        Object text = JOptionPane.showInputDialog(parent(), prompt, "Płatność kartą", JOptionPane.QUESTION_MESSAGE);
        // Cancelling gives an InputResult flagged false with an empty string, so the text is never
        // null.
        return new InputResult(text != null, text == null ? "" : text.toString().trim());
    }

    public void showMessageBox(MessageBoxButtons buttons, String title, String text, MessageBoxIcon icon, int defaultButton, int code,
            MessageBoxRecipient recipient, Object details) {
        JOptionPane.showMessageDialog(parent(), text, title, JOptionPane.PLAIN_MESSAGE);
    }

    public void showPrintError(String text, PrintoutException error) {
        JOptionPane.showMessageDialog(parent(), text + "\n" + error.getMessage(), "Błąd wydruku", JOptionPane.ERROR_MESSAGE);
    }

    public void closeAfterSuccess() {
        endTransaction();
    }

    public void endTransaction() {
        if (window != null) {
            window.dispose();
            window = null;
        }
    }
}
