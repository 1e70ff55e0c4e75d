/*
 * Dialog with a text field and two buttons that set or clear a text filter on one column of the
 * owner's receipt table. Either button closes the dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Filtr pozycji paragonu wg tekstu w jednej kolumnie. */
class FilterDialog extends JDialog {

    FilterDialog(ReceiptPanel owner, String title, int column) {
        super(SwingUtilities.getWindowAncestor(owner), title);
        JTextField text = new JTextField(20);
        JButton apply = new JButton("Filtruj");
        JButton clear = new JButton("Wyczyść");
        apply.addActionListener(e -> {
            // The text is trimmed, so a blank entry passes an empty string. Only Wyczyść passes
            // null.
            owner.receiptTable.setFilter(column, text.getText().trim());
            dispose();
        });
        clear.addActionListener(e -> {
            owner.receiptTable.setFilter(column, null);
            dispose();
        });
        JPanel buttons = new JPanel(new FlowLayout());
        buttons.add(apply);
        buttons.add(clear);
        add(text, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        // Pressing Enter in the text field acts as Filtruj because it is the root pane's default
        // button.
        getRootPane().setDefaultButton(apply);
        pack();
        setLocationRelativeTo(owner);
    }
}
