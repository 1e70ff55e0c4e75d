/*
 * Lists the sales screen's key-layout actions in a selection dialog and runs the chosen one on the
 * receipt panel. Primary lists every action outside LINE_ACTIONS, secondary only those in it.
 */
package unnamed;

import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Czynności ekranu sprzedaży z układu klawiszy do wyboru myszą: główne dotyczą paragonu,
 * drugie zaznaczonej pozycji.
 */
final class ReceiptActions {

    /** Czynności na zaznaczonej pozycji. */
    static final String[] LINE_ACTIONS = { ReceiptPanel.PRICE, ReceiptPanel.DISCOUNT, ReceiptPanel.DELETE_ITEM };

    private ReceiptActions() {
    }

    static void showPrimary() {
        show(false);
    }

    static void showSecondary() {
        show(true);
    }

    private static void show(boolean lineActions) {
        ReceiptPanel panel = MainController.getInstance().getReceiptPanel();
        ArrayList<String> actions = new ArrayList<>();
        // Scanning stops at the first index with no action, so actions after a gap are never
        // offered.
        for (int i = 0; panel.layout.getAction(i) != null; i++) {
            String action = panel.layout.getAction(i);
            // Comparing membership with lineActions picks either the line actions or everything
            // else.
            if (java.util.Arrays.asList(LINE_ACTIONS).contains(action) == lineActions) {
                actions.add(action);
            }
        }
        Object chosen = JOptionPane.showInputDialog(panel, "Czynność:", lineActions ? "Czynności pozycji" : "Czynności paragonu",
                JOptionPane.PLAIN_MESSAGE, null, actions.toArray(), null);
        // A cancelled or closed dialog returns null, so nothing runs.
        if (chosen != null) {
            panel.runAction((String) chosen);
        }
    }
}
