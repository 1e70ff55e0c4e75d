/*
 * Describes one source-document line for the refund item chooser: its name, the quantity bought
 * (getTotal) and the quantity already returned (getValue), read from the refund's shared arrays.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Pozycja index dokumentu źródłowego zwrotu: nazwa, ilość kupiona i zwrócona wcześniej. */
public class RefundItemView implements ReceiptItemView {

    private final ReceiptRefund refund;
    private final ReceiptItem item;
    private final int index;

    RefundItemView(ReceiptRefund refund, ReceiptItem item, int index) {
        this.refund = refund;
        this.item = item;
        this.index = index;
    }

    public String getName() {
        return item.getName();
    }

    public INumber getTotal() {
        return item.getQuantity();
    }

    public INumber getValue() {
        // The view's index is mapped through itemSourceIndex to a source position, and that
        // position indexes itemValues, so both arrays must cover it.
        return refund.itemValues[refund.itemSourceIndex[index].intValue()];
    }
}
