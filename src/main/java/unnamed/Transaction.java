/*
 * Declares an open receipt transaction: identity and state queries, item and payment arrays,
 * header and total, and operations that add, find, replace, void or remove items and apply
 * discounts. Most of these operations are driven by a MutableTransaction or TransactionContext
 * argument. Locking, fiscal and item flags are set through boolean setters, and a discount can be
 * stored plainly or under an id with a DiscountTypeTag.
 */
package unnamed;

import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;

public interface Transaction {

    String getId();

    int getState();

    boolean isOpen();

    String getNumber();

    boolean isEmpty();

    ReceiptCoupon[] getItems();

    ReceiptCoupon[] getPayments();

    ReceiptHeader getHeader();
    INumber getTotal();

    void applyDiscountAt(MutableTransaction idx, int[] data) throws DiscountException2;

    void addItem(MutableTransaction ctx) throws DiscountException2;
    ItemMatch findItem(Currency e, TransactionContext rule);

    ItemInfo getItemInfo() throws DiscountException2;

    void setItemFlag(boolean direction, TransactionContext ctx);

    TransactionLine getLine(MutableTransaction m);

    /**
     * replaceItem is the only method here that declares ItemOperationException in addition to
     * DiscountException2.
     */
    void replaceItem(TransactionContext ctx, ItemSource source) throws ItemOperationException, DiscountException2;
    void addDiscount(PaymentMethod2 method, String value, MutableTransaction currency);

    void removeItem(MutableTransaction idx);

    void voidItem(MutableTransaction mutableTransaction) throws DiscountException2;

    boolean isApplicable(ValueType p, INumber vat);

    boolean isLocked();

    void setLocked(boolean flag);

    void setFiscal(boolean fin);

    List findAll(ItemFilter status);

    boolean isComplete();

    void setDiscount(Discount disc);

    Discount getDiscount();

    boolean isReturn();

    void addTypedDiscount(String id, Discount entry, DiscountTypeTag type);

    void setTotal(INumber value);
}
