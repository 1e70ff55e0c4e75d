package unnamed;

import pl.com.galnolix.pcpos7.application.main.PrintResult;
import pl.com.galnolix.utilities.numbers.INumber;

/** Paragon, którego pozycje edytuje edytor pozycji (ReceiptItem2). */
public interface SourceReceipt {

    /** Nowa pozycja bez towaru, w nowym wierszu (jeszcze nie na paragonie). */
    ReceiptItem createItem();

    DocumentBase getHeader();

    /** Kopia pozycji o danym numerze (do edycji). */
    ReceiptItem getItem(int index) throws ReceiptException;

    ReceiptItem getItemByLine(ReceiptLine line);

    /** Wiersze pozycji: jej własny i wiersze jej składników. */
    ReceiptLine[] getLinesOf(ReceiptLine line);

    /** Numer pozycji w danym wierszu; -1, gdy jej nie ma. */
    int indexOf(ReceiptLine line);

    /** Rabat paragonu zastępujący rabaty programu lojalnościowego; null, gdy go nie ma. */
    ValueDefinition getLoyaltyOverride();

    INumber getTotal();

    void addItem(ReceiptItem item, int addMode);

    void addItemWithLines(ReceiptItem item, ReceiptItem[] lines, int addMode);

    /** Zastępuje pozycję o danym numerze pozycją item (jej kopią po edycji). */
    void setItem(int index, ReceiptItem item) throws ReceiptException;

    // Paragon widziany przez wydruk fiskalny

    /** Pozycje dla jednej drukarki fiskalnej, z sumą i płatnościami. */
    ReceiptItemList getItems(PrinterTarget target) throws ReceiptException;

    /** Karta klienta; "" bez karty. */
    String getCustomerCard() throws ReceiptException;

    int getTransactionNumber() throws ReceiptException;

    /** Klient paragonu; null bez klienta. */
    Customer getCustomer();

    /** Numer zamówienia klienta; "" bez zamówienia. */
    String getCustomerOrderNumber();

    void setPrimaryResult(PrintResult result);

    void setSecondaryResult(PrintResult result);

    DocumentUpdate getDate();

    /** Grupy GTU pozycji, po przecinku. */
    String getGtuGroups() throws ReceiptException;

    // Paragon widziany przez zwrot (ReceiptRefund)

    int getItemCount();

    /** Wartość pozycji o danym numerze. */
    INumber getItemTotal(int index) throws ReceiptException;

    DiscountPolicy getPolicy();

    String getCustomerCardCode() throws ReceiptException;

    String getCustomerCode() throws ReceiptException;

    Amount getCustomerId() throws ReceiptException;

    String getCustomerNip();

    /** Konto punktów klienta; null bez karty. */
    Amount getDefaultPointsAccountId();

    /** Reguły programu lojalnościowego naliczone na paragonie (RuleData). */
    java.util.ArrayList getRules();

    /** Numer unikatowy kasy. */
    String getCashRegisterNr();

    /** Płatności paragonu w walutach. */
    CurrencyTotals[] getCurrencies();

    INumber getPaidValue();

    INumber getPaidTotal();

    INumber getRounding();

    int getDocCounter() throws ReceiptException;

    int getOriginalCounter() throws ReceiptException;

    String getSeries();

    String getSourceNumber();

    String getTitle();

    boolean isFiscal();

    Amount getSourceDocId();

    String getSourceTaxId();

    boolean isSourceExternal();

    String getSourceExternalId();

    DocumentReference getDocumentRef();

    /** Paragon jako rekord dokumentu. */
    DocumentRecord toDocument();
}
