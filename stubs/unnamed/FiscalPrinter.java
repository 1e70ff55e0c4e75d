package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Stand-in: drukarka fiskalna biblioteki sterowników drukarek (kod zewnętrzny). Wersja zastępcza
 * to FileFiscalPrinter, zapisujący każdy wydruk do pliku tekstowego.
 * readInfo(4) daje tabelę stawek VAT drukarki, readInfo(9) numery ostatniego paragonu.
 */
public interface FiscalPrinter {

    /** Odczyt informacji drukarki: READ_VAT_RATES (4) albo READ_RECEIPT_NUMBERS (9). */
    PrinterReadout readInfo(int kind) throws FiscalPrinterException;

    /** Drukarka rezerwuje na paragonie wiersze stopki (ReceiptFiscalPrintManager liczy je osobno). */
    boolean reservesExtraLines();

    int getMaxItemCount();

    boolean allowsPackagingSaleFirst();

    boolean allowsPackagingReturnFirst();

    boolean allowsPackagingOnly();

    boolean allowsFractionalPackaging();

    ReceiptHandle openReceipt(Cashier cashier, String registerNumber, String receiptNumber, boolean packaging, ReceiptEnvironment callback,
            String header) throws FiscalPrinterException;

    PrintedReceipt closeReceipt(ReceiptHandle handle, INumber total, PrinterDiscount discount, ReceiptPayment[] payments, ReceiptField[] fields)
            throws FiscalPrinterException;

    /** Opakowanie zwrotne (kaucja) w części rozliczenia opakowań paragonu. */
    void printPackaging(ReceiptHandle handle, String name, INumber quantity, INumber price, PrinterDiscount discount) throws FiscalPrinterException;

    void printItem(ReceiptHandle handle, String name, String taxSymbol, PrinterTaxRate taxRate, INumber quantity, INumber price,
            PrinterDiscount discount, Object unit, String extraText, boolean immediate) throws FiscalPrinterException;

    void voidPackaging(ReceiptHandle handle, String name, INumber quantity, INumber price) throws FiscalPrinterException;

    void voidItem(ReceiptHandle handle, String name, String taxSymbol, PrinterTaxRate taxRate, INumber quantity, INumber price,
            PrinterDiscount discount) throws FiscalPrinterException;

    /** Anuluje otwarty paragon; bez otwartego nic nie robi. */
    void cancelReceipt() throws FiscalPrinterException;

    boolean supportsDiscounts();

    void printDiscounts(ReceiptHandle handle, PrintDiscountLine[] lines, boolean subtotal, boolean perGroup) throws FiscalPrinterException;

    void loginCashier(Cashier cashier, String registerNumber, String first, String second, MoneyAmount[] amounts) throws FiscalPrinterException;

    void logoutCashier(Cashier cashier, String registerNumber, String first, String second, MoneyAmount[] amounts) throws FiscalPrinterException;

    void registerCashier(Cashier cashier, String registerNumber) throws FiscalPrinterException;

    void unregisterCashier(Cashier cashier, String registerNumber) throws FiscalPrinterException;

    void releasePort(boolean closeDrawer, boolean keepDisplay, String message) throws PortException;

    DocumentUpdate readLastDocumentDate() throws FiscalPrinterException;

    boolean isBusy();

    void clearMessage(DisplayMessage message) throws FiscalPrinterException;

    /** Programuje tabelę stawek VAT; shopNumber idzie do nagłówka raportu zmian. */
    void setVatRates(VatRateEntry[] rates, DocumentUpdate date, String shopNumber) throws FiscalPrinterException;

    void printPeriodicReport(DocumentUpdate from, DocumentUpdate to, ReportType type) throws FiscalPrinterException;

    void printFreeText(FreeTextDocument document) throws FiscalPrinterException;

    void printLines(String[] lines, String title) throws FiscalPrinterException;

    void printSection(SectionHeader header, TextLine[] lines) throws FiscalPrinterException;

    /** Liczba pozycji na otwartym paragonie. */
    int getItemCount() throws FiscalPrinterException;

    void setCopyCount(int copyCount) throws FiscalPrinterException;

    boolean isReady() throws FiscalPrinterException;

    DiscountPrintMode getDiscountMode();

    void flush() throws FiscalPrinterException;

    /** Sprawdza nazwę i stawkę towaru w bazie towarowej drukarki: false, gdy nazwa ma w niej inną stawkę. */
    boolean verifyItem(String name, PrinterTaxRate taxRate) throws FiscalPrinterException;

    PrinterDriver getDriver();

    /** Liczniki sprzedaży od ostatniego raportu dobowego są zerowe. */
    boolean isCountersZero();

    /** Raport dobowy fiskalny: drukuje sumy od ostatniego raportu i zeruje liczniki. */
    void start();

    /** Ostatni raport dobowy wydrukował się i wyzerował liczniki. */
    boolean isReportOk();

    /** Kończy pracę z raportem dobowym (zwalnia drukarkę). */
    void finish();
}
