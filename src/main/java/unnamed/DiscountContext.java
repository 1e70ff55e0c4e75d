/*
 * Holds the input for one promotion's calculation: its rules, the items involved, a sequence and
 * priority passed into the summary entry, and an optional total. The item list is replaced after
 * the split pass. indexItemsById and getSingleRate derive fresh views from the current items and
 * rules on each call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class DiscountContext {
    private ArrayList rules = new ArrayList();
    private ArrayList items = new ArrayList();
    private ArrayList resultItems = null;
    private int sequence = 0;
    private int priority = 0;
    /**
     * Stays zero unless the five-argument constructor sets it.
     */
    private INumber total = TNumbersFactory.createNumber(0);

    public DiscountContext(ArrayList rules, ArrayList items, int sequence, int priority) {
        this.rules = rules;
        this.items = items;
        this.sequence = sequence;
        this.priority = priority;
    }

    public DiscountContext(ArrayList rules, ArrayList items, int sequence, int priority, INumber total) {
        this.rules = rules;
        this.items = items;
        this.sequence = sequence;
        this.priority = priority;
        this.total = total;
    }

    public INumber getTotal() {
        return this.total;
    }

    public ArrayList getRules() {
        return this.rules;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public ArrayList getResultItems() {
        return this.resultItems;
    }

    public void setResultItems(ArrayList resultItems) {
        this.resultItems = resultItems;
    }

    public ArrayList getItems() {
        return this.items;
    }

    /**
     * Keys are the items' line indexes, boxed. When two items share an index, the later one in the
     * list wins.
     */
    public HashMap indexItemsById() {
        HashMap itemMap = new HashMap();
        Iterator iterator = this.items.iterator();
        while (iterator.hasNext()) {
            DiscountItem item = (DiscountItem) iterator.next();
            itemMap.put(item.getItemId(), item);
        }
        return itemMap;
    }

    public int getSequence() {
        return this.sequence;
    }

    public int getPriority() {
        return this.priority;
    }

    /**
     * Returns the common rate only when there is at least one rule and every rule is a RATE rule
     * with the same value, as judged by the numbers' equals and hashCode. Rates 10 and 10 give 10.
     * Rates 10 and 15, any non-RATE rule, or no rules at all give null.
     */
    public INumber getSingleRate() {
        HashSet rateSet = new HashSet();
        Iterator iterator = this.rules.iterator();
        while (iterator.hasNext()) {
            DiscountRule rule = (DiscountRule) iterator.next();
            if (rule.getDiscountType().getValueType() != ValueType.RATE) return null;
            rateSet.add(rule.getDiscountType().getValue());
            if (rateSet.size() > 1) return null;
        }
        if (rateSet.size() == 1) {
            return (INumber) rateSet.iterator().next();
        } else {
            return null;
        }
    }
}
