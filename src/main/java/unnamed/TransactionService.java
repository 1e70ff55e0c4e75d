/*
 * Declares data access for transactions: creating receipts, named number values, payments by
 * index, discount sources by name or key, value discounts, statuses, products and database
 * records. It also covers promotion rule lines (all, by status, by key flags or by rule types),
 * document resolution, and applying or reverting lines over a range. Checked exceptions are
 * declared only on the creation, payment, value-discount, product, record and resolve calls.
 */
package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;

public interface TransactionService {
    Receipt createTransaction(ReceiptContext context) throws ReceiptException, DatabaseException;

    INumber getNumber(String name);

    PaymentRecord getPayment(int index) throws ProductNotFoundException;

    DiscountSource2[] findDiscounts(String name);

    DiscountSource2[] findDiscountsByKey(String key, Integer tags);

    void setNumber(String name, INumber value);

    ValueDiscount[] getValueDiscounts() throws ServiceException;

    DiscountStatus[] getStatuses();

    ProductEntry[] getProducts(boolean register) throws ServiceException;

    DbCursor getRecord(String byPass) throws ServiceException;

    PromotionRule[] getLines();

    PromotionRule[] findLines(ReceiptContext txn, RuleStatus status);

    PromotionRule[] getLinesAll();

    PromotionRule[] findLinesByKey(ReceiptContext txn, Integer flags);

    PromotionRule[] findLinesFor(RuleType[] types);

    DocumentInfo resolve(String source, Currency context) throws DocumentLookupException, DocumentResolveException;

    ArrayList getEntries(Integer mode, String source);

    String getLabel();

    String getText();

    /**
     * Takes the same full flag and from/to pair as DiscountEngine.applyRules.
     */
    void applyLines(boolean full, int from, int to);

    DataRecord getInfo(Currency numbers);

    String getKey();

    String getValue();

    Integer getCount();

    void revertLines(boolean full, int from, int to);
}
