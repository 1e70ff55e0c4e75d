/*
 * Checks refunds against a saved cash sale. Each test starts with a fresh in-memory database, a
 * fiscal printer that writes into a temporary file, and one finished sale of 3 bread and 2 water.
 * A refund is built from the reloaded sale plus every refund already stored for it, so earlier
 * refunds cap what remains. It is then saved, exported, printed and reopened through ReceiptStore,
 * RefundAction and the print service. Assertions match the printer file with regular expressions,
 * query tables directly and compare amounts with compareTo, so scale does not matter.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galnolix.pcpos7.application.main.AppConfig;
import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Zwrot towaru do zapisanego paragonu: dokument zwrotu, jego zapis, wydruk, ponowne otwarcie i granice ilości. */
class RefundTest {

    /**
     * Read from the message bundle, so the refusals compare with whatever text the bundle holds.
     */
    private static final String LIMIT = Messages.get().getString("TReceiptRefund.Ilosc_towaru_do_zwrotu_jest_wieksza_niz_ilosc_zakupiona");

    /**
     * JUnit gives a new directory for each test, so printer.txt and its .state file start fresh
     * every time.
     */
    @TempDir
    Path dir;

    private ReceiptStore store;
    private Receipt sale;

    /**
     * Order matters: AppState.init must come before the catalog is loaded and before printing
     * starts, and the store and sale document use the catalog loaded here.
     */
    @BeforeEach
    void sell() throws Exception {
        DbConnectionSource database = new DbConnectionSource("jdbc:h2:mem:refund" + System.nanoTime() + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1", "sa", "");
        database.createIfAbsent();
        AppState.init(new AppConfig(TestSettings.load(TestSettings.printer(dir.resolve("printer.txt")))), new Logger("test"), database);
        AppState.loadProductCatalog();
        AppState.initFiscalPrinting(50);
        store = new ReceiptStore(database, AppState.getProductCatalog());
        SaleDocument document = new SaleDocument(AppState.getProductCatalog(), store);
        document.addItem("5900000000011", n("3"), null);        // chleb 3 x 4.99
        document.addItem("5900000000035", n("2"), null);        // woda 2 x 2.19
        // finishCash saves and prints the sale; the returned receipt supplies POS, receipt id and
        // external id for the refunds below.
        sale = document.finishCash(null);
    }

    private static INumber n(String value) {
        return TNumbersFactory.createNumber(value);
    }

    /**
     * Reads the first column of every row as BigDecimal and lists it with toPlainString. Scale is
     * kept, so -0.5 stored as -0.5000 prints that way, e.g. "[-0.50, -4.49, -0.5000]".
     */
    private static String values(String sql) {
        return AppState.getDatabase().rows(sql).stream().map(row -> row.getBigDecimal(row.getFieldNames()[0]).toPlainString()).toList().toString();
    }

    /** Zwrot paragonu źródłowego z jego zwrotami zapisanymi do tej pory. */
    private ReceiptRefund refund(int refundId) throws Exception {
        // Reloaded from the store, not taken from the in-memory sale, so the refund sees what was
        // saved.
        Receipt stored = store.load(sale.getPosId(), sale.getReceiptId());
        // store.getRefunds supplies the refunds already saved for the sale. That is how a second
        // refund knows what was returned before.
        return new ReceiptRefund(new SaleDocument(AppState.getProductCatalog(), store, stored), store.getRefunds(stored),
                new DocContext(new Currency(sale.getPosId(), refundId), String.valueOf(refundId)), false, null, null);
    }

    @Test
    void partialRefundIsSavedPrintedReopenedAndLimitsTheNextRefund() throws Exception {
        // Opened before the refund but finished after it, to check that it prints after the
        // refund.
        SaleDocument open = new SaleDocument(AppState.getProductCatalog(), store);     // sprzedaż 2 otwarta w czasie zwrotu
        ReceiptRefund first = refund(3);
        // Two of the three breads: 2 x 4.99 = 9.98, which shows as -9.98 on the record, the
        // payment and the printout.
        first.addItemQuantity(0, n("2"));
        first.setPaymentForm(Tender.find(PaymentMethod2.CASH));
        // The document is saved as refund number 3 for the sale's POS.
        Receipt saved = store.saveRefund(first.toDocument(), sale.getPosId(), 3, 1);
        store.export(saved, String.valueOf(sale.getExternalId()));    // jak RefundAction: zwrot w zapleczu, powiązany z paragonem
        AppState.getPrintService().createStep(new PrintRequest(new SaleDocument(AppState.getProductCatalog(), store, saved)));

        DocumentRecord record = store.getRefundRecord(sale.getPosId(), 3);
        assertEquals(17, record.getInteger("Type").intValue());
        assertEquals(0, n("-9.98").compareTo(TNumbersFactory.createNumber(record.getBigDecimal("TotalToPay"))));
        assertEquals(0, n("-9.98").compareTo(store.getPayments(saved)[0].getTotal()));
        String printed = Files.readString(dir.resolve("printer.txt"), StandardCharsets.UTF_8);
        assertTrue(printed.matches("(?s).*Nr sys. 3 .*-2 szt x 4\\.99\\s+-9\\.98 C.*Gotówka\\s+-9\\.98.*"), printed);
        open.addItem("5900000000011", null, null);
        open.finishCash(null);
        printed = Files.readString(dir.resolve("printer.txt"), StandardCharsets.UTF_8);
        // Sale 2, started first, appears in the printer file after the refund's cash line.
        assertTrue(printed.matches("(?s).*Gotówka\\s+-9\\.98.*Nr sys. 2 .*"), printed);

        ReceiptRefund reopened = new RefundAction(null, AppState.getProductCatalog(), store).reopen(sale.getPosId(), 3);
        assertEquals(1, reopened.getLineCount());
        assertEquals(0, n("-9.98").compareTo(reopened.getTotalBrutto()));

        ReceiptRefund second = refund(4);
        assertEquals(0, n("2").compareTo(second.getItem(0).getValue()));
        ReceiptRefundException error = assertThrows(ReceiptRefundException.class, () -> second.addItemQuantity(0, n("2")));
        assertEquals(LIMIT, error.getMessage());
        second.addItemQuantity(0, n("1"));
        assertEquals(0, n("-4.99").compareTo(second.getTotalBrutto()));
    }

    // Drukowanie na bieżąco: zwrot drukuje się w całości jako osobny paragon, a gdy pozycje sprzedaży są już
    // na drukarce (jeden paragon naraz), zwrot jest odrzucony, zanim cokolwiek zapisze.

    @Test
    void lineByLineModePrintsTheRefundWholeAndRefusesItWhileASaleIsOnThePrinter() throws Exception {
        // Re-initialised on the same database with SalesMode=false; printing starts again under
        // the new settings.
        AppState.init(new AppConfig(TestSettings.load(TestSettings.printer(dir.resolve("printer.txt"), "SalesMode=false"))), new Logger("test"),
                AppState.getDatabase());
        AppState.initFiscalPrinting(50);
        SaleDocument open = new SaleDocument(AppState.getProductCatalog(), store);
        // In this mode the line goes to the printer as soon as it is added, so the printer holds
        // an open receipt.
        open.addItem("5900000000028", null, null);                               // mleko na drukarce od razu
        // Refused while the sale is open; the message asks to finish or cancel the sale. The
        // assertions that follow show nothing from the refund was printed before it.
        IllegalStateException refused = assertThrows(IllegalStateException.class,
                () -> new RefundAction(null, AppState.getProductCatalog(), store).run(String.valueOf(sale.getReceiptId())));
        assertTrue(refused.getMessage().contains("zakończ albo anuluj sprzedaż"), refused.getMessage());
        open.finishCash(null);
        assertTrue(Files.readString(dir.resolve("printer.txt"), StandardCharsets.UTF_8).matches("(?s).*Nr sys. 2 .*Mleko.*SUMA PLN\\s+3\\.49.*"));

        // After the sale is finished, the same refund goes through and prints whole as receipt
        // number 3, after the milk.
        ReceiptRefund refund = refund(3);
        refund.addItemQuantity(0, n("1"));
        refund.setPaymentForm(Tender.find(PaymentMethod2.CASH));
        Receipt saved = store.saveRefund(refund.toDocument(), sale.getPosId(), 3, 1);
        AppState.getPrintService().createStep(new PrintRequest(new SaleDocument(AppState.getProductCatalog(), store, saved)));
        String printed = Files.readString(dir.resolve("printer.txt"), StandardCharsets.UTF_8);
        assertTrue(printed.matches("(?s).*Mleko.*Nr sys. 3 .*-1 szt x 4\\.99\\s+-4\\.99 C.*SUMA PLN\\s+-4\\.99.*Gotówka\\s+-4\\.99.*"), printed);
        new SaleDocument(AppState.getProductCatalog(), store).addItem("5900000000011", null, null);
        // Adding a line to a new sale makes the printer busy again.
        assertTrue(AppState.getFiscalPrintManager().isPrinterBusy(false));      // następna sprzedaż znów na bieżąco
    }

    // Opakowanie zwrotne rozliczane osobno ([Invoice] PackageSettlement=YES): piwo na paragonie zwrotu, butelka
    // osobną wypłatą i dokumentem obrotu opakowaniami; razem wypłata raz tego, co zwrócono.

    @Test
    void returnedBottleIsPaidOutOnceThroughItsPackageDocument() throws Exception {
        SaleDocument document = new SaleDocument(AppState.getProductCatalog(), store);
        document.addItem("5900000000066", null, null);         // piwo 3.99
        document.addItem("5900000000073", null, null);         // butelka 0.50
        Receipt stored = store.load(1, document.finishCash(null).getReceiptId());
        SaleDocument source = new SaleDocument(AppState.getProductCatalog(), store, stored);
        ReceiptRefund refund = new ReceiptRefund(source, store.getRefunds(stored), new DocContext(new Currency(1, 9), "9"),
                AppState.az().V().t() == ConfirmMode.YES, null, null);
        // The static helper adds beer at index 0 and bottle at index 1, one unit each.
        RefundAction.addItemQuantity(refund, source, 0, n("1"));
        RefundAction.addItemQuantity(refund, source, 1, n("1"));
        RefundAction action = new RefundAction(null, AppState.getProductCatalog(), store);
        String status = action.save(refund, stored, Tender.find(PaymentMethod2.CASH), 1, 9);

        // The payout is 3.99 + 0.50 = 4.49, paid once. The refund's own lines hold only the beer;
        // the bottle is paid as a second payment row of -0.50.
        assertTrue(status.endsWith("wypłata (Gotówka): 4.49"), status);
        assertEquals("[-3.99]", values("SELECT TotalBrutto FROM ReceiptItem WHERE ReceiptId = 9"));
        assertEquals("[-3.99, -0.50]", values("SELECT Amount FROM ReceiptPayment WHERE ReceiptId = 9 ORDER BY Amount"));
        // kaucja zwrócona w zapisanym zwrocie i w jego kopii w zapleczu: DepositReturned, TotalToPay, KaucjaZwrocona
        assertEquals("[-0.50, -4.49, -0.5000]", values("SELECT DepositReturned FROM Receipt WHERE ReceiptId = 9 UNION ALL SELECT TotalToPay FROM Receipt"
                + " WHERE ReceiptId = 9 UNION ALL SELECT KaucjaZwrocona FROM Dok WHERE DokId = (SELECT ExternalId FROM Receipt WHERE ReceiptId = 9)"));
        // Exactly one document of this kind, holding the bottle (product 7) at -0.50.
        java.util.List packages = AppState.az().findDocuments(1026);
        assertEquals(1, packages.size());
        DocumentRecord returned = AppState.az().a(new Currency(1, ((DataRecord) packages.get(0)).getInteger("DocId").intValue()), (WaitHandle) null);
        assertEquals(0, n("-0.50").compareTo(TNumbersFactory.createNumber(returned.getBigDecimal("TotalToPay"))));
        assertEquals(7, ((DataRecord) returned.getRecordList("DocItems").get(0)).getInteger("ProductId").intValue());
        String printed = Files.readString(dir.resolve("printer.txt"), StandardCharsets.UTF_8);
        // The printout shows the beer refund, its total of -3.99, and then a separate package
        // document for the bottle totalling -0.50.
        assertTrue(printed.matches("(?s).*-1 szt x 3\\.99\\s+-3\\.99 A.*SUMA PLN\\s+-3\\.99.*DOKUMENT OBROTU OPAKOWANIAMI.*Zwrot: Butelka.*Razem: -0\\.50.*"),
                printed);

        // The bottle already returned shows as 1 on its line; asking for one more is refused with
        // the limit message.
        ReceiptRefund again = new ReceiptRefund(new SaleDocument(AppState.getProductCatalog(), store, stored), store.getRefunds(stored),
                new DocContext(new Currency(1, 10), "10"), true, null, null);
        assertEquals(0, n("1").compareTo(again.getItem(1).getValue()));
        assertEquals(LIMIT, assertThrows(ReceiptRefundException.class, () -> again.addItemQuantity(1, n("1"))).getMessage());

        // A second sale of beer and bottle where only the bottle is refunded, so the refund has no
        // ordinary receipt line of its own.
        SaleDocument second = new SaleDocument(AppState.getProductCatalog(), store);    // sama butelka: zwrot bez pozycji paragonu
        second.addItem("5900000000066", null, null);
        second.addItem("5900000000073", null, null);
        Receipt bottleSale = store.load(1, second.finishCash(null).getReceiptId());
        SaleDocument bottleSource = new SaleDocument(AppState.getProductCatalog(), store, bottleSale);
        ReceiptRefund bottle = new ReceiptRefund(bottleSource, store.getRefunds(bottleSale), new DocContext(new Currency(1, 12), "12"), true, null, null);
        RefundAction.addItemQuantity(bottle, bottleSource, 1, n("1"));
        action.save(bottle, bottleSale, Tender.find(PaymentMethod2.CASH), 1, 12);
        assertEquals("[-0.50]", values("SELECT TotalToPay FROM Receipt WHERE ReceiptId = 12"));
        // describe starts with the source receipt number and ends with "Razem: -0.50". The line
        // itself shows positive amounts.
        String shown = RefundAction.describe(action.reopen(1, 12));
        assertTrue(shown.matches("(?s)Paragon " + bottleSale.getReceiptId() + "\n.*Butelka zwrotna 0,5 l  1 x 0\\.50 = 0\\.50\nRazem: -0\\.50"), shown);
    }

    // Rabat zwracanej pozycji zmniejsza zwrot na wydruku i w pamięci drukarki, tak jak wypłatę.

    @Test
    void discountOfARefundedLineLowersThePrintedRefundLikeThePayout() throws Exception {
        Path state = dir.resolve("printer.txt.state");
        // Captures the sum.C value from the printer's state file before the sale, to compare after
        // the refund.
        String before = Files.readString(state, StandardCharsets.UTF_8).replaceAll("(?s).*sum\\.C=([-0-9.]+).*", "$1");
        SaleDocument document = new SaleDocument(AppState.getProductCatalog(), store);
        document.addItem("5900000000011", null, null);
        // 10 % on 4.99 is 0.50, so the sale costs 4.49.
        document.setItemDiscount(0, n("10"));                   // chleb 4.99, rabat 0.50
        Receipt stored = store.load(1, document.finishCash(null).getReceiptId());
        SaleDocument source = new SaleDocument(AppState.getProductCatalog(), store, stored);
        ReceiptRefund refund = new ReceiptRefund(source, store.getRefunds(stored), new DocContext(new Currency(1, 9), "9"), false, null, null);
        refund.addItemQuantity(0, n("1"));
        String status = new RefundAction(null, AppState.getProductCatalog(), store).save(refund, stored, Tender.find(PaymentMethod2.CASH), 1, 9);

        // The refund pays 4.49, not 4.99. The print shows -4.99 less the 0.50 discount, and 5 %
        // VAT on 4.49 is 0.2138, printed as -0.21.
        assertTrue(status.endsWith("wypłata (Gotówka): 4.49"), status);
        String printed = Files.readString(dir.resolve("printer.txt"), StandardCharsets.UTF_8);
        assertTrue(printed.matches("(?s).*Nr sys. 9 .*-1 szt x 4\\.99\\s+-4\\.99 C\\s+Rabat\\s+0\\.50 C.*PTU C 5%\\s+-0\\.21.*SUMA PLN\\s+-4\\.49.*"),
                printed);
        // The sale adds 4.49 to sum.C and the refund takes 4.49 back, so the counter ends at the
        // captured value.
        assertTrue(Files.readString(state, StandardCharsets.UTF_8).contains("sum.C=" + before + "\n"));
    }

    // Zestaw obiadowy wraca ze swoimi daniami: wypłata to jego cena.

    @Test
    void refundedLunchSetPaysWhatItCost() throws Exception {
        SaleDocument lunch = new SaleDocument(AppState.getProductCatalog(), store);
        // Barcode "100" sells two lunch sets, saved as the set line plus three dishes.
        lunch.addItem("100", n("2"), null);
        Receipt stored = store.load(1, lunch.finishCash(null).getReceiptId());
        SaleDocument source = new SaleDocument(AppState.getProductCatalog(), store, stored);
        ReceiptRefund refund = new ReceiptRefund(source, store.getRefunds(stored), new DocContext(new Currency(1, 9), "9"), false, null, null);
        assertEquals(4, refund.getItemCount());
        // Adding one set through RefundAction.addItemQuantity refunds -26.00, the price of one
        // set, although two were bought.
        RefundAction.addItemQuantity(refund, source, 0, n("1"));
        assertEquals(0, n("-26.00").compareTo(refund.getTotalBrutto()));
    }

    @Test
    void refundOfMoreThanBoughtIsRefusedAlsoWhenAddedUp() throws Exception {
        ReceiptRefund refund = refund(2);
        // Water was bought twice: 2.5 is refused at once. After 1.5 is accepted, one more unit
        // makes 2.5 in total and is refused too. The failed attempt adds no line, and the total
        // stays -1.5 x 2.19 = -3.285, rounded to -3.29.
        assertEquals(LIMIT, assertThrows(ReceiptRefundException.class, () -> refund.addItemQuantity(1, n("2.5"))).getMessage());
        refund.addItemQuantity(1, n("1.5"));
        assertEquals(LIMIT, assertThrows(ReceiptRefundException.class, () -> refund.addItemQuantity(1, n("1"))).getMessage());
        assertEquals(1, refund.getLineCount());
        assertEquals(0, n("-3.29").compareTo(refund.getTotalBrutto()));
    }
}
