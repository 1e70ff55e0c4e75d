/*
 * Orders ReceiptItem5 objects ascending by getValue(); compare casts both arguments, so any other
 * element type throws ClassCastException.
 */
package unnamed;

import java.util.Comparator;

class AmountComparator implements Comparator {

    public int compareByAmount(ReceiptItem5 item1, ReceiptItem5 item2) {
        return item1.getValue().compareTo(item2.getValue());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByAmount((ReceiptItem5) o1, (ReceiptItem5) o2);
    }
}
