/*
 * Wraps Swing option dialogs shown over one owner window and carries a logger for callers.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JOptionPane;

/** Czynności kasjera w oknie programu: pytania i komunikaty dla kasjera, dziennik programu. */
public class FiscalService {

    final Logger logger;
    private final Component owner;

    public FiscalService(Component owner, Logger logger) {
        this.owner = owner;
        this.logger = logger;
    }

    /**
     * Any answer other than Yes, including closing the dialog, counts as NO.
     */
    public DialogAnswer askQuestion(String title, String question) {
        return JOptionPane.showConfirmDialog(owner, question, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION ? DialogAnswer.YES
                : DialogAnswer.NO;
    }

    public void showMessage(String title, String message) {
        JOptionPane.showMessageDialog(owner, message, title, JOptionPane.INFORMATION_MESSAGE);
    }


}
