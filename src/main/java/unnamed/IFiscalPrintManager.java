/*
 * Declares the fiscal printing operations of the register: receipts, invoices, reports, cashier
 * login and logout, the drawer, VAT rates and printer state. Most printing, checking and state
 * queries declare FiscalPrinterException, so callers must handle printer failures. Document
 * printing declares DocumentPrintException instead, getPortHolder declares PortException, and
 * getFiscalStatus declares PaymentSinkException. Several methods take a secondary flag that picks
 * which of the two printers the call targets.
 */
package unnamed;

/**
 * Wydruk fiskalny kasy: paragony na drukarce podstawowej i dodatkowej, faktury, raporty, kasjer,
 * szuflada i wyświetlacz.
 */
public interface IFiscalPrintManager {

    /**
     * Both checks return nothing, so a failed check reaches the caller only as a
     * FiscalPrinterException.
     */
    void checkVatRates(TaxRate[] taxRates) throws FiscalPrinterException;

    void checkReceiptItems(SourceReceipt source) throws FiscalPrinterException;

    /**
     * These two declare no checked exception; the int they return is their only declared result.
     */
    int printInvoiceCopy();

    int printInvoiceVat();

    void printReceipt(SourceReceipt source, LoyaltyRequest loyaltyRequest) throws FiscalPrinterException;

    void resetReceipts();

    void cancelReceipt();

    void setCashier(Cashier cashier, ReceiptNumberProvider session);

    void setCashierInfo(String cashierName, String cashierCode, String cashierId, String cashierSurname, String cashierTitle);

    boolean containsItem(PrintItemFilter filter);

    DiscountPrintMode getDiscountMode(boolean secondary);

    void updateItems(SourceReceipt source, ReceiptItem item, ReceiptItem[] items) throws FiscalPrinterException;

    void removeItems(SourceReceipt source, ReceiptItem[] items) throws FiscalPrinterException;

    /**
     * Login and logout take the same arguments, so a caller can pass the same amounts array to
     * both.
     */
    void loginCashier(Cashier cashier, String first, String second, MoneyAmount[] amounts) throws FiscalPrinterException;

    void logoutCashier(Cashier cashier, String first, String second, MoneyAmount[] amounts) throws FiscalPrinterException;

    void openDrawer();

    DocumentUpdate getLastReceiptNumber() throws FiscalPrinterException;

    void registerCashier(Cashier cashier);

    void unregisterCashier(Cashier cashier);

    /**
     * kind is a bare int whose meaning the signature does not fix.
     */
    PrinterReadout getItemsLine(int kind, boolean secondary) throws FiscalPrinterException;

    boolean isPrinterBusy(boolean secondary);

    int getRegisterNumber();

    void addListener(DisplayMessage message) throws FiscalPrinterException;

    void removeListener(DisplayMessage message) throws FiscalPrinterException;

    /**
     * The two booleans choose which printers get the rates, so one call can update the primary
     * printer, the secondary printer or both.
     */
    void setVatRates(boolean primary, boolean secondary, VatRateEntry[] rates) throws FiscalPrinterException;

    void printReport(DocumentUpdate from, DocumentUpdate to, ReportScope scope) throws FiscalPrinterException;

    void printFreeText(FreeTextDocument document) throws FiscalPrinterException;

    void printLines(String[] lines, String title) throws FiscalPrinterException;

    void printSection(SectionHeader header, TextLine[] lines) throws FiscalPrinterException;

    int getItemCount() throws FiscalPrinterException;

    void setCopyCount(int copyCount) throws FiscalPrinterException;

    boolean isCashRegisterReady() throws FiscalPrinterException;

    /**
     * Unlike its neighbours this declares PortException, so a caller handling only
     * FiscalPrinterException must catch it separately.
     */
    PortHolder getPortHolder() throws PortException;

    boolean isInSalesMode();

    PrintedReceipt getReceipt();

    boolean isSecondaryReady();

    boolean isFiscalPrinterReady();

    /**
     * Declares PaymentSinkException rather than a printer exception.
     */
    PaymentSink getFiscalStatus() throws PaymentSinkException;

    InvoicePrinter getPrimaryPrinter() throws FiscalPrinterException;

    InvoicePrinter getSecondaryPrinter() throws FiscalPrinterException;

    FiscalPrinterState getFiscalPrinterState() throws FiscalPrinterException;

    PrinterStatus getPrinterStatus() throws FiscalPrinterException;

    PrinterInfo getPrinterInfo() throws FiscalPrinterException;

    PrinterOptions getPrinterOptions() throws FiscalPrinterException;

    PrinterConfig getPrinterConfig() throws FiscalPrinterException;

    PrinterDevice getPrinterDevice() throws FiscalPrinterException;

    void flushPrinter();

    /**
     * Both document printers report failure through DocumentPrintException.
     */
    void printDocument(Invoice invoice, Contractor buyer, Contractor recipient, String description, CompanyInfo company, boolean itemized,
            boolean copy) throws DocumentPrintException;

    PrintedReceipt printFiscalDocument(ReceiptHeader2 document, ReceiptPayment[] payments, boolean unused, boolean itemized, CompanyInfo company,
            DocContext context) throws DocumentPrintException;

    void printVatInvoice();

    boolean checkPriceDifference(String name, String extraText, TaxRate taxRate);

    void setShowVat(boolean showVat);

    boolean isShowVat();

    boolean isPrinterOnline();

    void setAllowNegative(boolean allowNegative);

    void setForcedOpen(boolean forcedOpen);

    /**
     * Returns this same instance typed as the interface.
     */
    default IFiscalPrintManager r() {
        return this;
    }
}
