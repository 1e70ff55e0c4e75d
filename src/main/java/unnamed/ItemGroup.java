/*
 * Labeled holder of ReceiptCoupon items, with one current item, a full array and a selected
 * subset.
 */
package unnamed;

public interface ItemGroup extends Labeled {
    ReceiptCoupon getItem();

    void setItem(ReceiptCoupon item);

    ReceiptCoupon[] getItems();

    void setItems(ReceiptCoupon[] items);

    ReceiptCoupon[] getSelected();

    void selectItems(ReceiptCoupon[] selected);
}
