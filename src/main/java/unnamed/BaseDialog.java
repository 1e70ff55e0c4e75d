package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

/** Okno dialogowe programu: zamknięcie okna z paska tytułu woła onClose(). */
public class BaseDialog extends JDialog {

    public BaseDialog(JFrame owner) {
        super(owner);
    }

    /** Ustawienia wspólne okien: obsługa zamknięcia i położenie na środku ekranu. */
    protected void initDialog() {
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                onClose();
            }
        });
        setLocationRelativeTo(null);
    }

    protected void onClose() {
        dispose();
    }
}
