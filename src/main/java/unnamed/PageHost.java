/*
 * Shows each configuration page in a new dialog owned by the top page window that is still
 * showing, or by the main window when none is showing, so pages stack. current tracks the top
 * window. Closing it hands that role back to its owner and runs the caller's after-close action.
 * Warnings, errors and layout constraints are all directed at the current window.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import pl.com.galnolix.pcpos7.application.main.ButtonKind;

/**
 * Gospodarz stron okien w oknie głównym programu: każdą stronę ({@link ConfigPage}) pokazuje
 * w osobnym oknie nad oknem głównym; komunikaty pokazuje nad oknem bieżącej strony.
 */
class PageHost implements ConfigHost, WindowManager {

    /** Okno strony. */
    private static final class PageWindow extends JDialog implements DialogContainer {

        PageWindow(Window owner) {
            super(owner);
        }

        public Container getContentPanel() {
            return getContentPane();
        }

        public void closeDialog() {
            dispose();
        }
    }

    private final Window window;
    private final Logger logger;
    private PageWindow current = null;

    PageHost(Window window, Logger logger) {
        this.window = window;
        this.logger = logger;
    }

    public void showPage(ConfigPage page, Runnable afterClose) {
        // Owning the new dialog by the showing top page keeps it above that page; a hidden or
        // absent page falls back to the main window.
        PageWindow dialog = new PageWindow(current != null && current.isShowing() ? current : window);
        current = dialog;
        // Pages that are not closable ignore the window's close button and can only be closed
        // through closeDialog.
        dialog.setDefaultCloseOperation(page.isClosable() ? JDialog.DISPOSE_ON_CLOSE : JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setResizable(page.isDialogResizable());
        dialog.setModal(page.isDialogModal());
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                // Only the top window hands current back to its owner, so closing a lower window
                // out of order leaves current unchanged.
                if (current == dialog) {
                    current = dialog.getOwner() instanceof PageWindow ? (PageWindow) dialog.getOwner() : null;
                }
                dialog.getOwner().toFront();
                if (afterClose != null) {
                    afterClose.run();
                }
            }
        });
        // The page fills the dialog before the title, changes, size and location are applied.
        page.init(dialog);
        if (page instanceof Dialog) {
            dialog.setTitle(((Dialog) page).getTitle());
        }
        page.applyChanges();
        dialog.setSize(page.getDialogSize());
        if (page.getDialogLocation() != null) {
            dialog.setLocation(page.getDialogLocation());
        } else {
            // Without a location from the page, the dialog is centred over the main window.
            dialog.setLocationRelativeTo(window);
        }
        // Shown last; for a modal page, setVisible blocks until the dialog closes.
        dialog.setVisible(true);
    }

    public ToolButton createButton(ButtonKind kind, IconPosition position) {
        return new ToolButton(kind.getText());
    }

    private Window owner() {
        // Messages appear over the top page, or over the main window when no page is showing.
        return current != null && current.isShowing() ? current : window;
    }

    public void showWarning(String title, String text) {
        JOptionPane.showMessageDialog(owner(), text, title, JOptionPane.WARNING_MESSAGE);
    }

    public void showError(String title, String text) {
        JOptionPane.showMessageDialog(owner(), text, title, JOptionPane.ERROR_MESSAGE);
    }

    public void showError(String title, String text, Throwable error) {
        logger.log(java.util.logging.Level.SEVERE, title + ": " + text, error);
        // Logs the full trace first, then shows the error's message on a new line below the text.
        showError(title, text + "\n" + error.getMessage());
    }

    public Logger getLogger() {
        return logger;
    }

    public WindowManager getWindowManager() {
        return this;
    }

    public void refresh() {
        window.repaint();
    }

    public void apply(Constraints constraints) {
        if (current != null) {
            // Only the current page window receives constraints; with no page, nothing is applied.
            constraints.applyTo(current.getRootPane());
        }
    }
}
