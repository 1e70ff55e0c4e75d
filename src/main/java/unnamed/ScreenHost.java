/*
 * Implements the Host dialogs with JOptionPane on the main window. Each dialog runs on the Swing
 * event thread while the caller blocks until it returns. Status messages are written into the
 * window title instead of a dialog, and they are not waited for.
 */
package unnamed;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import pl.com.galnolix.pcpos7.application.main.ButtonKind;
import pl.com.galnolix.pcpos7.application.main.ButtonTexts;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Okna API paragonu na oknie głównym programu (pytania i komunikaty kasjera, w wątku Swing). */
class ScreenHost implements Host {

    private final JFrame window;
    private final String title;

    ScreenHost(JFrame window) {
        this.window = window;
        // Keeps the starting title so showMessage can append to it and hideMessage can restore it.
        // A null window gives an empty title, and the title calls then do nothing.
        this.title = window == null ? "" : window.getTitle();
    }

    Component getOwner() {
        return window;
    }

    /**
     * Runs the task directly when already on the event thread, since invokeAndWait throws an Error
     * there. Otherwise it waits for the task on that thread and passes the result back through an
     * AtomicReference. Interruption or an exception thrown inside the task becomes
     * IllegalStateException.
     */
    private static <T> T onEdt(Supplier<T> task) {
        if (SwingUtilities.isEventDispatchThread()) {
            return task.get();
        }
        AtomicReference<T> result = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> result.set(task.get()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return result.get();
    }

    public DialogResult showIdentifierDialog(String idType, String loyaltyId) {
        Object text = onEdt(() -> JOptionPane.showInputDialog(window, "Identyfikator " + idType, loyaltyId));
        // Only cancel is told apart: the entered text is not read, so even an empty confirmed
        // entry gives CONFIRMED.
        return text == null ? DialogResult.CANCELLED : DialogResult.CONFIRMED;
    }

    public void showLoyaltyMessage(String message, String logoUrl) {
        onEdt(() -> {
            JOptionPane.showMessageDialog(window, message, "Program lojalnościowy", JOptionPane.INFORMATION_MESSAGE);
            return null;
        });
    }

    public MemoResult showMemo(String message, int memoId, boolean print, boolean memoIdFixed, boolean onlyCoupon, boolean persistent) {
        showLoyaltyMessage(message, null);
        return MemoResult.CLOSED;
    }

    public DialogResult showDialog(String title, String text, ButtonTexts buttons, ButtonKind kind, String cancelText) {
        Object[] options = { "Ponów", cancelText };
        // Option 0 is the retry button. Closing the dialog returns -1, which counts as CANCELLED,
        // like the second button.
        int answer = onEdt(() -> JOptionPane.showOptionDialog(window, text, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                options, options[0]));
        return answer == 0 ? DialogResult.CONFIRMED : DialogResult.CANCELLED;
    }

    public boolean confirm(String question, boolean defaultYes) {
        return onEdt(() -> JOptionPane.showConfirmDialog(window, question, "", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION);
    }

    public INumber promptNumber(String caption, boolean required, boolean integer, boolean negative) {
        Object text = onEdt(() -> JOptionPane.showInputDialog(window, caption, ""));
        // Cancel or blank input gives null. A comma decimal separator is accepted, so " 12,5 " is
        // parsed as "12.5".
        return text == null || text.toString().trim().isEmpty() ? null : TNumbersFactory.createNumber(text.toString().trim().replace(',', '.'));
    }

    /** Komunikat w tytule okna głównego. */
    public void showMessage(String text, boolean busy) {
        if (window != null) {
            // Each message replaces the previous one, because it is always appended to the saved
            // starting title.
            SwingUtilities.invokeLater(() -> window.setTitle(title + " - " + text));
        }
    }

    public void hideMessage(boolean busy) {
        if (window != null) {
            SwingUtilities.invokeLater(() -> window.setTitle(title));
        }
    }
}
