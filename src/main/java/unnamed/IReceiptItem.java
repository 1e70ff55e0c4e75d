/*
 * Declares the operations on one sales line while it is being edited. They set quantity, price,
 * price level and discount, reach the recipe, lots, tags and extras, and commit the line. Quantity
 * and price changes declare PaymentException, and setPrice also declares DiscountException. commit
 * declares no checked exception, while finishCommit declares PaymentException.
 */
package unnamed;

import java.util.HashMap;
import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;

/** Edytor pozycji dokumentu sprzedaży: zmiany ilości, ceny i rabatu oraz zatwierdzenie pozycji. */
public interface IReceiptItem {

    RulesView getRules();

    INumber getQuantity();

    /**
     * Callers must handle PaymentException when changing quantity.
     */
    void setQuantity(INumber quantity) throws PaymentException;

    /**
     * Takes a QuantityPrompt alongside the quantity, unlike setQuantity.
     */
    void setQuantityWithLots(INumber quantity, QuantityPrompt prompt) throws PaymentException;

    INumber getUsedQuantity();

    INumber getPrice();

    INumber getValue();

    /**
     * The only member that declares DiscountException, so callers must handle both exception
     * types.
     */
    void setPrice(INumber price) throws PaymentException, DiscountException;

    void applyPrice(INumber quantity) throws PaymentException;

    INumber getOriginalPrice();

    void setPriceLevel(INumber levelNumber);

    ValueDefinition getDiscount();

    void setDiscount(ValueType type, INumber value, boolean fixedRabat, DiscountTypeTag tag);

    boolean hasModifiers();

    boolean hasRestrictedModifiers();

    /**
     * Declares no checked exception, unlike finishCommit below.
     */
    void commit();

    INumber getTotalValue();

    INumber getActualValue();

    INumber getListPrice();

    INumber getChangedPrice();

    String getBarcode() throws ReceiptException;

    LotAllocation[] getLotAllocations();

    boolean isValueBased();

    boolean isRunning();

    void setFlagsAll(boolean flag) throws PaymentException;

    ReceiptItem[] getIngredients();

    boolean isVatExempt();

    boolean isExtendedItem();

    void finishCommit() throws PaymentException;

    /**
     * Returns an array of ReceiptLine, a different type from the ReceiptItem arrays the other
     * getters return.
     */
    ReceiptLine[] submit();

    String getPetrolTransaction();

    StockWarning getStockWarning();

    void setMarked(boolean value);

    void setNoteText(String value);

    void setCode(String code);

    void setName(String name);

    void setPrintable(boolean flag);

    String[] getTags();

    void setTags(String[] tags);

    int getIndex();

    void setIndex(int index);

    IngredientAmount getOrderLine();

    /**
     * Returns a raw HashMap, so callers must cast the keys and values themselves.
     */
    HashMap getOrderLines();

    void setStock(Currency account, INumber quantity);

    String getDescription();

    void setDescription(String value);

    UUID getUuid();

    void setExtra(ItemExtra extra);

    ItemExtra getExtra();

    int getLineNumber();

    boolean checkSpecial();

    boolean isLocked();

    void setLocked(boolean flag);

    void setCommittedFlag(boolean value);

    void setLevel(int level);

    int getLevel();

    void setTagName(String name);

    String getTagName();

    ReceiptItem[] getComponents();

    INumber getExtraValue();

    boolean isSpecialPrice();

    void setTagValue(String value);

    void setRefreshedFlag(boolean flag);
}
