/*
 * Keeps the price modifiers accepted on an item edited through ReceiptItem2, copied into a list
 * when constructed and again on each refresh.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Reguły pozycji edytowanej w ReceiptItem2: jej przyjęte modyfikatory ceny. */
public class RulesViewImpl implements RulesView {

    private final ReceiptItem2 item;
    private List rules;

    public RulesViewImpl(ReceiptItem2 item) throws RulesCreationException {
        this.item = item;
        refresh();
    }

    public RulesView getRuleSet() {
        return this;
    }

    public void refresh() {
        // A new list each time, so later changes on the item appear only after refresh.
        rules = new ArrayList(item.getModifierEntries());
    }
}
