/*
 * JOptionPane dialogs parented on owner: information and error messages, number and text input,
 * and single-choice lists. askNumber keeps reopening its input box until the text parses or the
 * cashier cancels. select builds a JList from a SelectableList and hands the chosen index back to
 * the list.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Okna komunikatów i pytań ekranu sprzedaży. */
class ReceiptDialogs implements QuantityPrompt {

    private final Component owner;

    ReceiptDialogs(Component owner) {
        this.owner = owner;
    }

    void showInfo(String title, String text) {
        JOptionPane.showMessageDialog(owner, text, title, JOptionPane.INFORMATION_MESSAGE);
    }

    void showError(String title, String text, Throwable error) {
        JOptionPane.showMessageDialog(owner, text, title, JOptionPane.ERROR_MESSAGE);
    }

    /** Liczba wpisana przez kasjera; anulowanie daje wartość domyślną, zły zapis pyta ponownie. */
    public INumber askNumber(boolean decimal, INumber defaultValue, String caption) {
        while (true) {
            // Without selection values the dialog shows a free text field prefilled with the
            // default, or empty when there is none.
            Object text = JOptionPane.showInputDialog(owner, caption, "", JOptionPane.QUESTION_MESSAGE, null, null,
                    defaultValue == null ? "" : defaultValue.toString());
            if (text == null) {
                // Cancel or close returns the default, which may itself be null.
                return defaultValue;
            }
            try {
                // A comma is turned into a dot, so "2,5" parses as 2.5.
                INumber value = TNumbersFactory.createNumber(text.toString().replace(',', '.'));
                // For whole numbers the value is rounded to zero decimal places instead of being
                // rejected.
                return decimal ? value : value.round(0);
            } catch (NumberFormatException e) {
                // A failed parse adds a single "?" to the caption (at most once) and loops again.
                caption = caption.endsWith("?") ? caption : caption + "?";
            }
        }
    }

    /** Tekst wpisany przez kasjera; null po anulowaniu. */
    String askText(String caption) {
        Object text = JOptionPane.showInputDialog(owner, caption, "", JOptionPane.QUESTION_MESSAGE, null, null, "");
        return text == null ? null : text.toString().trim();
    }

    /** Wybór z listy; true, gdy kasjer wybrał pozycję, a lista ją przyjęła. */
    boolean select(SelectableList list) {
        JList<String> items = new JList<>(list.getItemNames());
        // With no default index, the first item is preselected.
        items.setSelectedIndex(list.getDefaultIndex() == null ? 0 : list.getDefaultIndex().intValue());
        int index = choose(list.getTitle(), items);
        // selectIndex is called only for an actual choice, because the left side short-circuits.
        return index >= 0 && list.selectIndex(index);
    }

    /** Wybór pozycji listy; -1, gdy kasjer nie wybrał. */
    int choose(String title, JList<?> items) {
        items.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Preselects the first item when nothing is selected and the list is not empty.
        if (items.getSelectedIndex() < 0 && items.getModel().getSize() > 0) {
            items.setSelectedIndex(0);
        }
        int answer = JOptionPane.showConfirmDialog(owner, new JScrollPane(items), title, JOptionPane.OK_CANCEL_OPTION);
        // Cancel or close gives -1; OK on an empty list also gives -1, since nothing is selected.
        return answer == JOptionPane.OK_OPTION ? items.getSelectedIndex() : -1;
    }
}
