/*
 * Runs sales, invoices and cashier operations through the fiscal printing that
 * AppState.initFiscalPrinting sets up, with a printer that writes to a file in a temporary
 * directory. Each test calls start, which builds a new in-memory database, settings with the extra
 * lines, global state and the print manager, and returns a new sale. newSale gives further sales
 * on the same database. Assertions match the accumulated printer file with regular expressions and
 * count database rows. The file is per test method, so output from several start calls in one test
 * piles up in it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galnolix.pcpos7.application.main.AppConfig;
import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Wydruk fiskalny, faktura i operacje kasjerskie tak, jak je składa start programu
 * (AppState.initFiscalPrinting), na drukarce zastępczej piszącej do pliku.
 */
class FiscalPrintingTest {

    /**
     * Barcodes of catalog products; the printed names and prices asserted below come from their
     * rows.
     */
    private static final String BREAD = "5900000000011";
    private static final String WATER = "5900000000035";
    private static final String BEER = "5900000000066";
    private static final String BOTTLE = "5900000000073";
    private static final String COFFEE = "5900000000097";
    private static final String MUG = "5900000000103";
    private static final String YOGHURT = "5900000000080";

    /**
     * A new directory for each test method, so no printout carries over between tests.
     */
    @TempDir
    Path dir;

    private DbConnectionSource database;
    /**
     * Set by start and used directly for printer checks that bypass the sale.
     */
    private IFiscalPrintManager manager;

    /** Start z ustawieniami pos.ini, do których dochodzą podane wiersze (sekcje [Nazwa] i klucze). */
    private SaleDocument start(int demoLimit, String... settings) throws Exception {
        // The nanoTime suffix makes each start call, even within one test, open a new database.
        database = new DbConnectionSource("jdbc:h2:mem:fiscal" + System.nanoTime() + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1", "sa", "");
        database.createIfAbsent();
        // The printer is pointed at the per-test file, and the given lines are added to the test
        // settings.
        AppState.init(new AppConfig(TestSettings.load(TestSettings.printer(printerFile().toPath(), settings))), new Logger("test"), database);
        AppState.loadProductCatalog();
        // The demo limit is the number of receipts allowed to print; the returned manager is kept
        // for direct printer calls.
        manager = AppState.initFiscalPrinting(demoLimit);
        return newSale();
    }

    private SaleDocument newSale() {
        // Each sale gets a ReceiptStore on the current database and catalog, so this needs start
        // to have run first.
        return new SaleDocument(AppState.getProductCatalog(), new ReceiptStore(database, AppState.getProductCatalog()));
    }

    private File printerFile() {
        return dir.resolve("printer.txt").toFile();
    }

    private String printout() throws Exception {
        // Gives empty text when nothing has printed yet, so tests with printing off can still
        // search it.
        return printerFile().exists() ? Files.readString(printerFile().toPath(), StandardCharsets.UTF_8) : "";
    }

    private static INumber n(String value) {
        return TNumbersFactory.createNumber(value);
    }

    /**
     * Runs a query that returns one row with a count column aliased N; the connection is closed
     * even when the query or the cast fails.
     */
    private int count(String sql) {
        DbConnection cn = database.openConnection();
        try {
            return ((DataRecord) ProductCatalog.rows(cn, sql, null).get(0)).getInteger("N").intValue();
        } finally {
            cn.close();
        }
    }

    /** Pytania operacji kasjerskich z odpowiedzią answer. */
    private FiscalService answering(DialogAnswer answer) {
        // Every question of a cashier operation gets the fixed answer and messages are dropped, so
        // operations run without waiting for input.
        return new FiscalService(null, AppState.getLogger()) {
            public DialogAnswer askQuestion(String title, String question) {
                return answer;
            }

            public void showMessage(String title, String message) {
            }
        };
    }

    // Zapłacony paragon drukuje się z rabatem, sumami PTU i płatnością; numer wraca do sprzedaży.

    @Test
    void paidSalePrintsReceiptWithDiscountVatTotalsAndPayment() throws Exception {
        SaleDocument sale = start(50);
        sale.addItem(BREAD, n("2"), null);
        sale.addItem(WATER, null, null);
        sale.setItemDiscount(0, n("10"));
        // The tag comes out as text framed by asterisks, as the last regex checks.
        sale.addPrinterText("<b>Dziękujemy");
        // Pays 20 in cash: bread 8.98 plus water 2.19 make 11.17, leaving 8.83 change.
        sale.finishCash(n("20"));

        String printed = printout();
        assertTrue(printed.contains("PARAGON FISKALNY"), printed);
        assertTrue(printed.contains("Chleb pszenny 500 g"), printed);
        assertTrue(printed.matches("(?s).*Rabat\\s+-1\\.00 C.*"), printed);
        // 0.41 is the tax inside the water's 2.19 gross at 23%: 2.19 × 23 / 123 ≈ 0.41.
        assertTrue(printed.matches("(?s).*PTU A 23%\\s+0\\.41.*"), printed);
        assertTrue(printed.matches("(?s).*SUMA PLN\\s+11\\.17.*"), printed);
        assertTrue(printed.matches("(?s).*Gotówka\\s+20\\.00.*Reszta\\s+8\\.83.*\\*\\*Dziękujemy\\*\\*.*"), printed);
        // The printer's receipt number is stored back on the sale's result.
        assertEquals(1, sale.getPrimaryResult().getReceiptNumber());
        assertEquals(1, count("SELECT COUNT(*) AS N FROM Receipt"));
    }

    // Tryb drukowania na bieżąco: pozycje idą na drukarkę od razu, usunięta pozycja to storno.

    @Test
    void lineByLineModeVoidsDeletedLineOnTheOpenReceipt() throws Exception {
        SaleDocument sale = start(50, "SalesMode=false");
        sale.addItem(BREAD, null, null);
        sale.addItem(WATER, null, null);
        // In this mode the open receipt keeps the printer busy until the sale finishes.
        assertTrue(manager.isPrinterBusy(false));
        // The water was already printed, so deleting it has to print a void; the total then holds
        // only the bread, 4.99.
        sale.deleteItem(1);
        sale.finishCash(null);

        String printed = printout();
        assertTrue(printed.contains("STORNO Woda mineralna 1,5 l"), printed);
        assertTrue(printed.matches("(?s).*SUMA PLN\\s+4\\.99.*"), printed);

        // Adding the first line of a new sale opens a receipt. resetReceipts cancels it, and the
        // cancel notice must be the last text written.
        newSale().addItem(WATER, null, null);
        manager.resetReceipts();
        assertTrue(printout().endsWith("*** PARAGON ANULOWANY ***" + System.lineSeparator()), printout());
    }

    // Pozycja wydrukowana na bieżąco i rozbita przez regułę (wielosztuka): na paragonie są obie jej części,
    // suma wydruku to suma sprzedaży, a usunięcie jednej z części stornuje tylko ją.

    @Test
    void lineByLineModePrintsBothPartsOfALineSplitByARule() throws Exception {
        SaleDocument sale = start(50, "SalesMode=false");
        // Three passes: -1 deletes nothing, while 0 and 1 delete the first or the second part of
        // the split line.
        for (int deleted = -1; deleted < 2; deleted++) {
            sale.addItem(YOGHURT, n("6"), null);
            // Six yoghurts become two lines under the multi-buy rule.
            assertEquals(2, sale.getItemCount());
            if (deleted >= 0) {
                sale.deleteItem(deleted);
            }
            INumber total = sale.getTotal();
            // The total is read after any delete, and the file length marks where this pass's
            // printout starts.
            int start = printout().length();
            sale.finishCash(null);
            String printed = printout().substring(start);
            // The total is formatted with two decimals and its dot escaped for the regex, and
            // whitespace must follow so a longer number cannot match.
            assertTrue(printed.matches("(?s).*SUMA PLN\\s+" + total.toStringFormatted("0.00").replace(".", "\\.") + "\\s.*"), printed);
            assertFalse(printed.contains("ANULOWANY"), printed);
            // Each pass needs a new sale once the last one is finished.
            sale = newSale();
        }
    }

    // Usunięta jedna z dwóch pozycji towaru: schodzi tylko ona (w obu trybach drukarki). Rabat kasjera
    // (F8) zostaje na pozycji przez przebiegi reguł, a pozycja nie bierze w nich udziału.

    @Test
    void deletingOneOfTwoLinesOfAProductAndCashierDiscountThroughRulePasses() throws Exception {
        for (String mode : new String[] { "SalesMode=false", "SalesMode=true" }) {
            // Each mode gets a new database but the same printer file, so the final regex sees
            // both passes in order.
            SaleDocument sale = start(50, mode);
            sale.addItem(COFFEE, null, null);
            sale.addItem(MUG, null, null);
            sale.addItem(COFFEE, null, null);
            // The second coffee sets off the rule and turns the mug line into 0.01.
            assertEquals(n("0.01"), sale.getItem(1).getValue(), mode);       // kubek gratis do dwóch kaw
            // Deleting the second coffee removes only that line; the rule no longer holds, so the
            // mug goes back to 9.99.
            sale.deleteItem(2);
            assertEquals(2, sale.getItemCount(), mode);
            assertEquals(n("9.99"), sale.getItem(1).getValue(), mode);
            sale.finishCash(null);
        }
        // Both passes end with coffee and mug at 24.98, so one coffee costs 24.98 - 9.99 = 14.99,
        // and the void comes from the line-by-line pass.
        assertTrue(printout().matches("(?s).*STORNO Kawa mielona 250 g.*SUMA PLN\\s+24\\.98.*SUMA PLN\\s+24\\.98.*"), printout());

        SaleDocument sale = newSale();
        sale.addItem(COFFEE, n("2"), null);
        sale.addItem(MUG, null, null);
        sale.setItemDiscount(1, n("10"));                                   // F8 na kubku: bez gratisu
        sale.addItem(WATER, null, null);
        // Adding the water reruns the rules, yet the discounted mug keeps 9.99 - 1.00 = 8.99
        // instead of 0.01.
        assertEquals(n("8.99"), sale.getItem(1).getValue());

        SaleDocument after = newSale();
        after.addItem(COFFEE, n("2"), null);
        after.addItem(MUG, null, null);                                     // kubek gratis
        after.setItemDiscount(1, n("10"));                                  // F8 na kubku po regule
        after.addItem(BREAD, null, null);
        // Here the mug was a gift first, and the cashier discount replaced the rule's value with
        // 8.99.
        assertEquals(n("8.99"), after.getItem(1).getValue());
        // 2 × 14.99 + 8.99 + 4.99 = 43.96.
        assertEquals(n("43.96"), after.getTotal());
        after.finishCash(null);
        // The printout shows the mug at its full 9.99 with a separate Rabat -1.00 line, and only
        // one stored item carries a total discount of 1.00.
        assertTrue(printout().matches("(?s).*Kubek porcelanowy\\s+1 szt x 9\\.99\\s+9\\.99 A\\s+Rabat\\s+-1\\.00 A.*SUMA PLN\\s+43\\.96.*"), printout());
        assertEquals(1, count("SELECT COUNT(*) AS N FROM ReceiptItem WHERE TotalDiscount = 1.00"));
    }

    // Reguły drukarki sprawdzane przy pozycjach: teksty błędów kodu.

    @Test
    void printerRulesRefuseItemsWithTheirOwnTexts() throws Exception {
        // MaxItems=3 caps the receipt at three lines.
        SaleDocument sale = start(50, "MaxItems=3");
        PaymentException first = assertThrows(PaymentException.class, () -> sale.addItem(BOTTLE, null, null));
        // The printer rule's own text is the cause inside the PaymentException that addItem
        // throws.
        assertEquals("Sprzedaz opakowania w pierwszej linii niedozwolona", first.getCause().getMessage());

        sale.addItem(BEER, null, null);
        ReceiptItem halfBottle = sale.createItem();
        halfBottle.setCode(BOTTLE);
        halfBottle.setQuantity(n("1.5"));
        // updateItems is called directly, so the fractional bottle's error comes straight from the
        // printer layer, not wrapped by the sale.
        FiscalPrinterException fraction = assertThrows(FiscalPrinterException.class, () -> manager.updateItems(sale, halfBottle, null));
        assertEquals("Ulamkowa ilosc opakowania niedopuszczalna", fraction.getMessage());

        sale.addItem(BREAD, null, null);
        sale.addItem(WATER, null, null);
        // A fourth line goes over the cap, and the refused line is not kept, so the count stays 3.
        PaymentException full = assertThrows(PaymentException.class, () -> sale.addItem(BREAD, null, null));
        assertEquals("Wprowadzenie pozycji towarowej na paragon nie bylo mozliwe", full.getCause().getMessage());
        assertEquals(3, sale.getItemCount());
    }

    // Wersja demonstracyjna: limit N drukuje N paragonów, następny zostaje niezapisany z tekstem kodu.

    @Test
    void demoLimitPrintsExactlyTheLimitOfReceipts() throws Exception {
        // With a limit of 2, two receipts print and each finished sale is replaced by a new one.
        SaleDocument sale = start(2);
        for (int i = 0; i < 2; i++) {
            sale.addItem(BREAD, null, null);
            sale.finishCash(null);
            sale = newSale();
        }
        // A final variable, so the lambda below can use it.
        SaleDocument third = sale;
        third.addItem(BREAD, null, null);
        PaymentException refused = assertThrows(PaymentException.class, () -> third.finishCash(null));
        assertTrue(refused.getMessage().contains("Przekroczony limit ilosci wydrukowanych paragonow dla wersji DEMO"), refused.getMessage());
        // The refused receipt is not stored, leaving exactly two Receipt rows.
        assertEquals(2, count("SELECT COUNT(*) AS N FROM Receipt"));
    }

    // Wydruk wyłączony, sprzedaż i tak się zapisuje.

    @Test
    void printingOffStillStoresTheSale() throws Exception {
        SaleDocument sale = start(50, "Enabled=false");
        sale.addItem(BREAD, null, null);
        sale.finishCash(null);
        // With printing off, no fiscal receipt reaches the file, yet the next assertion finds the
        // sale stored.
        assertFalse(printout().contains("PARAGON FISKALNY"));
        assertEquals(1, count("SELECT COUNT(*) AS N FROM Receipt"));
    }

    // Stawki VAT drukarki wobec bazy, programowanie po raporcie dobowym.

    @Test
    void vatRatesAreCheckedAgainstTheDatabaseAndProgrammedAfterDailyReport() throws Exception {
        // The printer table has 7, which the database lacks, and lacks 5, which the database has;
        // the message must name both differences.
        start(50, "VatTable=A=23,B=8,D=0,E=zw,G=7");
        FiscalPrinterException mismatch = assertThrows(FiscalPrinterException.class, () -> manager.checkVatRates(FiscalActions.databaseRates()));
        assertTrue(mismatch.getMessage().contains("na drukarce, ale nie ma ich w bazie: 7%"), mismatch.getMessage());
        assertTrue(mismatch.getMessage().contains("w bazie, ale nie ma ich na drukarce: 5%"), mismatch.getMessage());

        SaleDocument sale = newSale();
        sale.addItem(WATER, null, null);
        sale.finishCash(null);
        // After a sale the rates cannot be programmed until the daily report has run.
        assertThrows(FiscalPrinterException.class, () -> FiscalActions.printer(manager, 1, ""));
        // Operation 0 is the fiscal daily report, which runs because every question is answered
        // YES.
        new FiscalOperationFactory(answering(DialogAnswer.YES)).executeOperation(0);
        // Programming now succeeds, and the printer rates then match the database.
        FiscalActions.printer(manager, 1, "");
        manager.checkVatRates(FiscalActions.databaseRates());
    }

    // Faktura do paragonu z opakowaniem: płatność bez opakowań, zapis, wydruk, ponowne otwarcie.

    @Test
    void invoiceFromSaleIsPaidSavedPrintedAndReopened() throws Exception {
        SaleDocument sale = start(50);
        sale.addItem(BEER, n("2"), null);
        sale.addItem(BOTTLE, n("2"), null);
        // Customer 1 becomes the buyer, whose name and tax number appear on the invoice.
        sale.setCustomer(AppState.az().N().a(new Currency(1)));
        // The counter is an array so the lambda can change it; the listener must fire exactly
        // once.
        int[] closed = { 0 };
        VatInvoiceDocument invoice = FiscalActions.newInvoice(sale, event -> closed[0]++);
        invoice.addPaymentItem(Tender.find(PaymentMethod2.CASH), PaymentSource.DEFAULT, n("10.00"), TNumbersFactory.ZERO);
        invoice.finishSale();
        invoice.printInvoice(true, false, "", new PrintOptions(), null, DocumentMode.NORMAL, false);

        assertEquals(1, closed[0]);
        String number = invoice.receipt.d();
        assertTrue(number.startsWith("FV 1/1/"), number);
        // The invoice save writes five documents on POS 1; the pay-ins among them carry two
        // distinct numbers.
        assertEquals(5, count("SELECT COUNT(*) AS N FROM Document WHERE PosId = 1"));
        assertEquals(2, count("SELECT COUNT(DISTINCT DocNumber) AS N FROM Document WHERE DocumentType = 18"));     // dwie wpłaty, dwa numery
        DocumentRecord payIn = AppState.az().a(invoice.receipt.W(18), (WaitHandle) null);
        // One pay-in totals 9.00 while the invoice's retail gross is 7.98; compareTo keeps scale
        // out of both checks.
        assertEquals(0, n("9.00").compareTo(TNumbersFactory.createNumber(payIn.getBigDecimal("Total"))));
        DocumentRecord saved = AppState.az().a(invoice.receipt.a(), (WaitHandle) null);
        assertEquals(0, n("7.98").compareTo(TNumbersFactory.createNumber(saved.getBigDecimal("TotalRetailBrutto"))));
        String printed = printout();
        assertTrue(printed.contains("FAKTURA VAT " + number), printed);
        assertTrue(printed.contains("Nabywca: Hurtownia Zefir sp. z o.o."), printed);
        assertTrue(printed.contains("Razem do zapłaty: 7.98"), printed);
        // The packaging goes on its own packaging document, printed with the invoice.
        assertTrue(printed.contains("DOKUMENT OBROTU OPAKOWANIAMI OO 1/1/"), printed);

        // Reopening by the saved id and printing again gives a duplicate with its date; only the
        // part of the file after the first printout is checked.
        VatInvoiceDocument reopened = FiscalActions.openInvoice(invoice.receipt.a());
        reopened.printInvoice(false, true, "", new PrintOptions(), null, DocumentMode.NORMAL, false);
        String again = printout().substring(printed.length());
        assertTrue(again.contains("FAKTURA VAT " + number) && again.contains("Duplikat z dnia"), again);
        assertTrue(again.contains("12 1020 0000 0000 0000 0000 0001") && again.contains("DOKUMENT OBROTU OPAKOWANIAMI"), again);
    }

    @Test
    void invoicePrintsInTheFiscalPrintersInvoiceMode() throws Exception {
        // Two sections are added: invoices without a receipt go to the fiscal printer, which
        // prints them in its fiscal invoice mode.
        SaleDocument sale = start(50, "[Printers]", "VATInvoiceWithoutReceipt=FiscalPrinter", "[PrimaryFiscalPrinterParams]", "PrintInvoiceVATMode=FISCAL");
        sale.addItem(BREAD, null, null);
        sale.setCustomer(AppState.az().N().a(new Currency(1)));
        VatInvoiceDocument invoice = FiscalActions.newInvoice(sale, event -> { });
        invoice.addPaymentItem(Tender.find(PaymentMethod2.CASH), PaymentSource.DEFAULT, n("4.99"), TNumbersFactory.ZERO);
        invoice.finishSale();
        invoice.printInvoice(true, false, "", new PrintOptions(), null, DocumentMode.NORMAL, false);
        String printed = printout();
        assertTrue(printed.contains("FAKTURA VAT " + invoice.receipt.d()) && printed.contains("Nabywca: Hurtownia Zefir sp. z o.o."), printed);
        // Bread at 4.99 in rate C 5% carries 4.99 × 5 / 105 ≈ 0.24 tax.
        assertTrue(printed.matches("(?s).*Wartość C 5%\\s+4\\.99 PTU 0\\.24.*Faktura fiskalna nr 1.*"), printed);
    }

    @Test
    void customerThatIsNoActiveVatPayerIsNoTaxpayerUnderPolicyYes() throws Exception {
        SaleDocument sale = start(50, "[Invoice]", "VatPayerCheck=YES");
        sale.addItem(BREAD, null, null);
        // Under VatPayerCheck=YES customer 2 yields no taxpayer data, while customer 1 below
        // yields a tax number, compared with dashes removed.
        sale.setCustomer(AppState.az().N().a(new Currency(2)));
        assertEquals(null, FiscalActions.newInvoice(sale, event -> { }).getTaxPayerData(false));
        sale.setCustomer(AppState.az().N().a(new Currency(1)));
        assertEquals("5260001246", FiscalActions.newInvoice(sale, event -> { }).getTaxPayerData(false).getNip().replace("-", ""));
    }

    // Operacje kasjerskie z listy getReportNames.

    @Test
    void cashierOperationsRunDailyReportCashierReportAndShiftClose() throws Exception {
        SaleDocument sale = start(50);
        sale.addItem(BREAD, null, null);
        sale.finishCash(null);
        FiscalOperationFactory operations = new FiscalOperationFactory(answering(DialogAnswer.YES));
        // The operation indexes used below follow this list of names.
        assertEquals("Raport fiskalny", operations.getReportNames()[0]);

        operations.executeOperation(0);
        assertTrue(printout().matches("(?s).*RAPORT DOBOWY FISKALNY.*Sprzedaż C 5\\s+4\\.99.*"), printout());
        assertEquals(1, count("SELECT COUNT(*) AS N FROM CashierShift WHERE FiscalReport = TRUE"));
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts the
        // reports: still one.
        operations.executeOperation(0);                                     // liczniki zerowe: bez raportu
        assertEquals(1, printout().split("RAPORT DOBOWY FISKALNY", -1).length - 1, printout());

        // Operation 2 prints the cashier report; afterwards there are two shift rows and one of
        // them has status 4.
        operations.executeOperation(2);
        assertTrue(printout().matches("(?s).*RAPORT KASJERA.*Paragony: 1.*Sprzedaż: 4\\.99.*"), printout());
        assertEquals(2, count("SELECT COUNT(*) AS N FROM CashierShift"));
        assertEquals(1, count("SELECT COUNT(*) AS N FROM CashierShift WHERE ShiftStatus = 4"));

        // Operation 4 fails with the generic operation error text.
        Exception noTerminal = assertThrows(Exception.class, () -> operations.executeOperation(4));
        assertEquals("Błąd podczas wykonywania operacji", noTerminal.getMessage());
    }

    @Test
    void cardValidationAnswersAcceptedWarningOrRejected() throws Exception {
        start(50);
        FiscalOperationFactory operations = new FiscalOperationFactory(answering(DialogAnswer.YES));
        // Code 1 accepts and code 2 warns, here for a payment validation by token.
        assertEquals("1", operations.createCardValidation("6037000000000001", "LOYALTY").getCode());
        assertEquals("2", operations.createPaymentValidation("", "LOYALTY", "tok-0002").getCode());
        OperationResult rejected = operations.createCardValidation("6037000000000003", "LOYALTY");
        assertEquals("0", rejected.getCode());
        assertEquals("Walidacja odrzucona", rejected.getMessage());
        // A four-digit card number is rejected as well.
        assertEquals("0", operations.createCardValidation("1111", "LOYALTY").getCode());
    }

    // Raport fiskalny fiskaltrust zapłaconego paragonu z widoków rekordów (adapterów).

    @Test
    void fiskaltrustReportOfPaidReceiptCarriesLinesAndPayments() throws Exception {
        SaleDocument sale = start(50);
        sale.addItem(BREAD, n("2"), null);
        sale.setItemDiscount(0, n("10"));
        // Two breads at 9.98, less the 1.00 discount, give 8.98 at 5%, and 10 in cash is the
        // payment in the report.
        sale.finishCash(n("10"));
        // The report is built from the finished sale's document record; getLineCount counts its
        // one item line.
        FiscalReport report = new ReceiptOwner("http://localhost:1/").build(sale.toDocumentRecord());
        String json = report.toJson();
        assertEquals(1, report.getLineCount());
        assertTrue(json.contains("\"ftChargeItemCase\":4919338167972134930"), json);
        assertTrue(json.contains("\"Amount\":8.98,\"VATRate\":5.0"), json);
        assertTrue(json.contains("{\"ftPayItemCase\":4919338167972134913,\"Amount\":10.00,\"Description\":\"Gotówka\"}"), json);
        assertTrue(json.contains("\"cbReceiptAmount\":8.98"), json);
    }
}
