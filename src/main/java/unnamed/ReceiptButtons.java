/*
 * A Swing panel that holds one non-focusable JButton for each ReceiptButton, each wired to its own
 * listener for the owner panel. The EnumMap ties each kind to its button, so click, showButton and
 * hideButton can find it. The data-exchange warning button starts hidden.
 */
package unnamed;

import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.EnumMap;

import javax.swing.JButton;
import javax.swing.JPanel;

/** Pasek przycisków ekranu sprzedaży. */
class ReceiptButtons extends JPanel {

    private final EnumMap<ReceiptButton, JButton> buttons = new EnumMap<>(ReceiptButton.class);

    ReceiptButtons(ReceiptPanel owner) {
        // Zero rows means as many rows as needed, with five columns and 2-pixel gaps, so the nine
        // buttons fill two rows.
        super(new GridLayout(0, 5, 2, 2));
        add(ReceiptButton.BTN_DELETE_ITEM, new DeleteItemListener(owner));
        add(ReceiptButton.BTN_DELETE_LAST_ITEM, new DeleteLastItemListener(owner));
        add(ReceiptButton.BTN_ADDITIONAL_PANEL, new AdditionalPanelListener(owner));
        add(ReceiptButton.BTN_SECONDARY_PANEL, new SecondaryPanelListener(owner));
        add(ReceiptButton.BTN_TERTIARY_PANEL, new TertiaryPanelListener(owner));
        add(ReceiptButton.BTN_PRIMARY_ACTIONS, new PrimaryReceiptActionListener(owner));
        add(ReceiptButton.BTN_SECONDARY_ACTIONS, new SecondaryReceiptActionListener(owner));
        add(ReceiptButton.BTN_INFO, new InfoMessageListener(owner));
        add(ReceiptButton.BTN_DATAEXCHANGE_WORNING, new DataExchangeWarningListener(owner));
        hideButton(ReceiptButton.BTN_DATAEXCHANGE_WORNING);
    }

    private void add(ReceiptButton kind, ActionListener listener) {
        JButton button = new JButton(kind.text);
        // Non-focusable, so clicking a button does not take keyboard focus from the component that
        // has it.
        button.setFocusable(false);
        button.addActionListener(listener);
        buttons.put(kind, button);
        add(button);
    }

    /** Naciska przycisk o danym numerze na pasku (od 0), gdy jest widoczny. */
    void click(int index) {
        // The index is the enum ordinal, which matches the order in which buttons are added; an
        // index outside 0..8 throws ArrayIndexOutOfBoundsException.
        JButton button = buttons.get(ReceiptButton.values()[index]);
        // Hidden buttons ignore the click, e.g. index 8 while the data-exchange warning is hidden.
        if (button.isVisible()) {
            button.doClick();
        }
    }

    void showButton(ReceiptButton kind) {
        buttons.get(kind).setVisible(true);
    }

    void hideButton(ReceiptButton kind) {
        buttons.get(kind).setVisible(false);
    }
}
