/*
 * Declares a package-private contract for a refund document tied to a source document. It exposes
 * the source's number, payment type, counters, items and totals. It takes quantities, lots and
 * product amounts to refund for each item index, holds currency payouts, rounding and discounts,
 * and converts to and from DocumentRecord. Item access, item edits, the document number, the
 * payment type and the counters declare ReceiptRefundException. The customer and points-account
 * lookups declare ReceiptException.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Dokument zwrotu do dokumentu źródłowego: pozycje do zwrotu, sumy, wypłata, dane źródła. */
interface ReceiptInterface {

    String getDocNumber() throws ReceiptRefundException;

    String getSourceTitle();

    PaymentMethod2 getPaymentType() throws ReceiptRefundException;

    DocumentUpdate getIssueDate();

    boolean isFiscal();

    INumber getPaidValue();

    INumber getTotalToPay();

    int getDocCounter() throws ReceiptRefundException;

    int getOriginalCounter() throws ReceiptRefundException;

    INumber getPaidTotal();

    /**
     * Item views and refund lines are two separate indexed sequences: getItem goes with
     * getItemCount, and getLine goes with getLineCount.
     */
    ReceiptItemView getItem(int index) throws ReceiptRefundException;

    int getItemCount();

    RefundItem getLine(int index);

    int getLineCount();

    CurrencyTotals[] getCurrencyValues();

    CurrencyPayment getRounding();

    Amount getPackagingDocId();

    String getPackagingDocNumber();

    CurrencyTotals[] getCurrencies(boolean getPackageRounding);

    INumber getTotalBrutto();

    INumber getTotalVat();

    TaxAmounts[] getVatRates();

    /**
     * The three add methods each take an item index and add to that item a quantity, an ingredient
     * lot, or a product amount, and each can fail with ReceiptRefundException.
     */
    void addItemQuantity(int index, INumber quantity) throws ReceiptRefundException;

    void addItemLot(int itemIndex, IngredientAmount ingredient) throws ReceiptRefundException;

    void addItemByProduct(int itemIndex, Amount bk, INumber newSellItem) throws ReceiptRefundException;

    void addCurrency(CurrencyTotals currencyValue);

    boolean requiresCustomerData();

    DocumentRecord toDocument();

    /**
     * Declares both ReceiptException and ReceiptRefundException, so callers must handle both
     * failures.
     */
    INumber calcRefundValue() throws ReceiptException, ReceiptRefundException;

    void clearCurrencies();

    int getDescriptionCounter();

    DocumentUpdate getDate();

    ReceiptType getType();

    void setType(ReceiptType type);

    String getSeries();

    CurrencyTotals[] getCurrencies();

    INumber getTotalDiscountValue();

    INumber getTotal();

    INumber getTotalRoundingValue();

    boolean isDiscounted();

    void recalculate();

    INumber getDepositSold();

    void setCounter(int counter);

    void setDate(DocumentUpdate issueDate);

    void setSeries(String series);

    /**
     * setCurrencies, addCurrency and clearCurrencies change the currency totals that getCurrencies
     * and getCurrencyValues return.
     */
    void setCurrencies(CurrencyTotals[] currencyValues);

    void loadFrom(DocumentRecord record);

    void removeItem(int index) throws ReceiptRefundException;

    void setDocumentRef(DocumentReference ref);

    DocumentReference getDocumentRef();

    String getSeriesNumber();

    String getDescription();

    void setDescription(String description);

    void setReclamationId(Amount reclamationId);

    void setAdditionalText2(String text);

    String getPosNumber();

    String getSourceTaxId();

    Amount getSourceDocId();

    boolean isSourceExternal();

    String getSourceExternalId();

    void setValueDiscount(INumber valueDiscount);

    INumber getValueDiscount();

    String getCashRegisterNr();

    void setCashRegisterNr(String number);

    INumber getTotalDiscount();

    void setPaymentForm(Tender form);

    ExtType getExtType();

    void setExtType(ExtType type);

    Amount getCustomerId() throws ReceiptException;

    Amount getPointsAccountId() throws ReceiptException;

    String getCustomerNip();
}
