/*
 * Declares what a sale-item rule provides when an item is added to a receipt. It checks key input
 * and substitutions, builds value entries and item-set providers for a SaleItem, and resolves an
 * amount from the refund flag, reference price and product code. It also adds items or food sets,
 * and checks dishes sold by weight.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Reguła pozycji sprzedaży: ilość, waga, wartość i zestawy dla towaru dodawanego na paragon. */
public interface ItemRule {

    boolean isOptional();

    DialogAnswer validateSubstitution(String keyString, String notes);

    boolean isRequired();

    boolean validateKeyInput(String keyString, String itemName, pl.com.galnolix.keyboard.KeyCode keyCode);

    ValueEntry createValueEntry(SaleItem item, INumber value, INumber quantum, EntryContext context);

    ItemSetProvider createItemSet(SaleItem item);

    /**
     * Overload that also receives the key string and prepaid session besides the item.
     */
    ItemSetProvider createItemSet(SaleItem item, String keyString, PrepaidSession prepaidSession);

    int countItems(SaleItem[] items);

    SetItemView[] createSetItems(LotAllocation[] allocations);

    INumber resolveAmount(boolean isRefund, INumber referencePrice, String productCode);

    /**
     * addFoodSet, addItem and checkDishByWeight report their outcome as a boolean and can also
     * fail with PaymentException, so callers must handle both.
     */
    boolean addFoodSet(DishSet dishSet) throws PaymentException;

    boolean addItem(SaleItem item, ReceiptItem setItem) throws PaymentException;

    DataRecordList getDataRecords();

    boolean checkDishByWeight(SaleItem item) throws PaymentException;
}
