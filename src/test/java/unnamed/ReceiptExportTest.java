/*
 * Checks how finished sales, refunds and invoices are written into the back-office tables Dok,
 * PozDok, DokStawka, DokSuma, TekstDok and the stock table Istw, and the VAT arithmetic behind
 * them. Each test starts from a fresh in-memory H2 database, settings that point the printer at a
 * file in a temporary directory, and fiscal printing and monitoring set up on the global AppState.
 * The database tests finish documents through SaleDocument, ReceiptStore and FiscalActions and
 * compare query results flattened by rows(); the last two tests feed hand-made lines to the totals
 * builders and to SalesSummary.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galnolix.pcpos7.application.main.AppConfig;
import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Eksport dokumentów kasy do tabel zaplecza, sumy VAT eksportu i podsumowanie VAT dokumentu. */
class ReceiptExportTest {

    /**
     * JUnit creates a new directory for each test and deletes it afterwards; the printer settings
     * point at printer.txt inside it.
     */
    @TempDir
    Path dir;

    private DbConnectionSource database;

    @BeforeEach
    void start() throws Exception {
        // The nanoTime suffix gives every test its own database, and DB_CLOSE_DELAY=-1 keeps it
        // open while connections come and go.
        database = new DbConnectionSource("jdbc:h2:mem:export" + System.nanoTime() + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1", "sa", "");
        database.createIfAbsent();
        DeviceConfig config = TestSettings.load(TestSettings.printer(dir.resolve("printer.txt")));
        AppState.init(new AppConfig(config), new Logger("test"), database);
        AppState.loadProductCatalog();
        AppState.initFiscalPrinting(50);
        // The monitoring log is created last, from the same settings and database as AppState.
        AppState.setMonitoring(MainController.createMonitoring(config, database, new Logger("test")));
    }

    /**
     * Runs a query and joins each row's values with spaces, rows forming a list; BigDecimal values
     * lose trailing zeros, so 5.00 prints 5 and 16.0400 prints 16.04, which is why the expected
     * strings mix "5" with "4.7533".
     */
    private String rows(String sql) {
        List<String> result = new ArrayList<>();
        for (DataRecord row : database.rows(sql)) {
            StringBuilder line = new StringBuilder();
            for (String field : row.getFieldNames()) {
                Object value = row.getValue(field);
                line.append(line.length() == 0 ? "" : " ").append(value instanceof BigDecimal ? ((BigDecimal) value).stripTrailingZeros().toPlainString() : value);
            }
            result.add(line.toString());
        }
        return result.toString();
    }

    @Test
    void savedSaleReachesTheBackOfficeAndItsRefundCountsAsRefunded() throws Exception {
        // Three breads at 4.99 and one water at 2.19 give 14.97 + 2.19 = 17.16.
        SaleDocument sale = new SaleDocument(AppState.getProductCatalog(), new ReceiptStore(database, AppState.getProductCatalog()));
        sale.addItem("5900000000011", TNumbersFactory.createNumber(3), null);
        sale.addItem("5900000000035", TNumbersFactory.createNumber(1), null);
        Receipt receipt = sale.finishCash(null);

        // The sale produced the only Dok row, and Receipt.ExternalId points back at it.
        int docId = database.rows("SELECT DokId FROM Dok").get(0).getInteger("DokId").intValue();

        assertEquals(docId, database.rows("SELECT ExternalId FROM Receipt").get(0).getInteger("ExternalId").intValue());
        // Net 16.04 and VAT 1.12 are the sums of the per-rate rows: 14.26 + 1.78 and 0.71 + 0.41.
        assertEquals("[21 1 16.04 1.12 17.16 16.04 1.12]", rows("SELECT TypDok, Status, Netto, Vat, DoZaplaty, NettoDok, VatDok FROM Dok"));
        // The bread line keeps its unit net price to four places: 14.26 / 3 = 4.7533.
        assertEquals("[1 1 4 3 4.7533 5, 2 3 4 1 1.78 23]", rows("SELECT Kolejnosc, TowId, TypRuchu, Ilosc, CenaNetto, Stawka FROM PozDok ORDER BY Kolejnosc"));
        // VAT is taken from each rate's gross: 14.97 x 5 / 105 = 0.71 and 2.19 x 23 / 123 = 0.41.
        assertEquals("[5 14.26 0.71, 23 1.78 0.41]", rows("SELECT Stawka, Netto, Vat FROM DokStawka ORDER BY Stawka"));
        assertEquals("[1 5 14.26 0.71, 1 23 1.78 0.41]", rows("SELECT Rodzaj, Stawka, Netto, Vat FROM DokSuma ORDER BY Stawka"));
        assertEquals("[1000 ;1;1;17.16;0;17.16;0;0;1;17.16;0]", rows("SELECT Znaczenie, Tekst FROM TekstDok WHERE DokId = " + docId + " AND Znaczenie = 1000"));
        // Product 1 stock is -3, matching the three breads sold; the refund below brings it to -2.
        assertEquals("[-3, 0, -1]", rows("SELECT Stan FROM Istw WHERE TowId IN (1, 2, 3) ORDER BY TowId"));

        // Zwrot jednej z trzech sztuk chleba wskazuje dokument zaplecza paragonu.
        DataMapBuilder refund = new DataMapBuilder(receipt.toRecord());
        refund.put("Type", Integer.valueOf(17)).put("SystemNumber", Integer.valueOf(99)).put("OrgReceiptExternalId", String.valueOf(docId));
        DataMapBuilder line = new DataMapBuilder((DataRecord) refund.getRecordList("DocItems").get(0)).put("Quantity", BigDecimal.ONE)
                .put("TotalNetto", new BigDecimal("4.75")).put("TotalBrutto", new BigDecimal("4.99"));
        // Only the first item is kept, cut to one unit at 4.75 net and 4.99 gross.
        refund.put("DocItems", new DataRecordList(java.util.Collections.singletonList(line)));
        // exportDocument writes the refund as a Dok of its own and returns the record with the new
        // DocId used in the next query.
        DataMapBuilder saved = ReceiptStore.exportDocument(refund);

        assertEquals("[55 8 1]", rows("SELECT TypDok, Dok.Rodzaj, TypRuchu FROM Dok JOIN PozDok ON PozDok.DokId = Dok.DokId WHERE Dok.DokId = " + saved.getInteger("DocId")));
        assertEquals("[-2]", rows("SELECT Stan FROM Istw WHERE TowId = 1"));
        // Reading the original document back marks one bread as already refunded and leaves the
        // water line's AlreadyRefundedQuantity null.
        DataRecordList items = ReceiptExporter.getDocumentData(database.openConnection(), docId, true).getRecordList("DocItems");
        assertEquals("1", ((DataRecord) items.get(0)).getBigDecimal("AlreadyRefundedQuantity").stripTrailingZeros().toPlainString());
        assertNull(((DataRecord) items.get(1)).getValue("AlreadyRefundedQuantity"));

        // Paragon kasy 1 ze sklepu 1 do zwrotu faktury; sklep nieznany daje tylko SklepNierozpoznany.
        DataMapBuilder other = ReceiptExporter.getInvoiceRefundData(database.openConnection(), 1, 1, receipt.getReceiptId(), true);
        items = other.getRecordList("DocItems");
        assertEquals("1:" + receipt.getReceiptId() + " 2 1 1", other.getString("ExternalId") + " " + items.size() + " "
                + ((DataRecord) items.get(0)).getString("ProductExtId") + " " + ((DataRecord) items.get(0)).getBigDecimal("AlreadyRefundedQuantity").intValue());
        // An unknown shop returns a map holding only the SklepNierozpoznany flag.
        assertEquals("{SklepNierozpoznany=true}", ReceiptExporter.getInvoiceRefundData(database.openConnection(), 9, 1, receipt.getReceiptId(), true).toString());
    }

    // Każdy dokument kasy zostaje w zapleczu osobnym dokumentem: dwa zwroty paragonu i faktura ze sprzedaży
    // otwartej przed nimi (numeracja z RefundAction), zapłacona i z NIP nabywcy.

    @Test
    void refundsAndInvoiceKeepTheirOwnBackOfficeDocuments() throws Exception {
        ReceiptStore store = new ReceiptStore(database, AppState.getProductCatalog());
        SaleDocument first = new SaleDocument(AppState.getProductCatalog(), store);
        first.addItem("5900000000011", TNumbersFactory.createNumber(3), null);
        Receipt sale = first.finishCash(null);
        SaleDocument open = new SaleDocument(AppState.getProductCatalog(), store);
        for (int i = 0; i < 2; i++) {
            // Takes the larger of the store's next receipt number for till 1 and one past the open
            // sale's transaction number, so each refund number is always above the number the
            // still open sale holds.
            int refundId = Math.max(store.nextReceiptId(1), open.getTransactionNumber() + 1);
            // The receipt is reloaded on each pass, and getRefunds supplies the refunds already
            // stored for it, so the second refund is built against the first.
            Receipt stored = store.load(1, sale.getReceiptId());
            ReceiptRefund refund = new ReceiptRefund(new SaleDocument(AppState.getProductCatalog(), store, stored), store.getRefunds(stored),
                    new DocContext(new Currency(1, refundId), String.valueOf(refundId)), false, null, null);
            refund.addItemQuantity(0, TNumbersFactory.ONE);
            refund.setPaymentForm(Tender.find(PaymentMethod2.CASH));
            // saveRefund stores the refund under till 1 and the chosen number, then export writes
            // it with the receipt's external id as its original document.
            store.export(store.saveRefund(refund.toDocument(), 1, refundId, 1), String.valueOf(sale.getExternalId()));
        }
        // A null quantity sells one unit here: the invoice is paid 4.99, one bread.
        open.addItem("5900000000011", null, null);
        open.setCustomer(AppState.az().N().findByNip("526-000-12-46"));
        // The invoice gets an empty event listener and a cash payment equal to the sale total
        // before finishSale writes it.
        VatInvoiceDocument invoice = FiscalActions.newInvoice(open, event -> { });
        invoice.addPaymentItem(Tender.find(PaymentMethod2.CASH), PaymentSource.DEFAULT, open.getTotal(), TNumbersFactory.ZERO);
        invoice.finishSale();

        // Dok rows in creation order: the receipt, two refunds, then the invoice; stock -3 + 2 - 1
        // = -2.
        assertEquals("[21, 55, 55, 5]", rows("SELECT TypDok FROM Dok ORDER BY DokId"));
        assertEquals("[-2]", rows("SELECT Stan FROM Istw WHERE TowId = 1"));
        // TekstDok rows with meaning 120 on the invoice hold the buyer's NIP, and Zaplacono shows
        // it paid in full.
        assertEquals("[4.99 526-000-12-46]", rows("SELECT Zaplacono, Tekst FROM Dok JOIN TekstDok ON TekstDok.DokId = Dok.DokId WHERE TypDok = 5 AND Znaczenie = 120"));
    }

    // Faktura z butelką zwrotną: butelka to w zapleczu opakowanie, jej kaucja w KaucjaSprzedana, a dokument
    // sumuje się jak paragon z tymi samymi towarami (VAT z brutto stawki, nie z zaokrągleń pozycji: chleb i mleko),
    // ma jego grupy GTU (piwo) i jest zapłacony obiema wpłatami (faktura i opakowania).

    @Test
    void invoiceWithADepositBottleExportsLikeTheReceipt() throws Exception {
        ReceiptStore store = new ReceiptStore(database, AppState.getProductCatalog());
        // The same basket is finished twice, first as a cash receipt (TypDok 21) and then as an
        // invoice to the NIP customer (TypDok 5), so the two documents can be compared row by row.
        for (int invoiced = 0; invoiced < 2; invoiced++) {
            SaleDocument sale = new SaleDocument(AppState.getProductCatalog(), store);
            sale.addItem("5900000000011", TNumbersFactory.createNumber(2), null);
            sale.addItem("5900000000028", null, null);
            sale.addItem("5900000000066", TNumbersFactory.createNumber(2), null);
            sale.addItem("5900000000073", TNumbersFactory.createNumber(2), null);
            if (invoiced == 0) {
                sale.finishCash(null);
            } else {
                sale.setCustomer(AppState.az().N().findByNip("526-000-12-46"));
                VatInvoiceDocument invoice = FiscalActions.newInvoice(sale, event -> { });
                invoice.addPaymentItem(Tender.find(PaymentMethod2.CASH), PaymentSource.DEFAULT, sale.getTotal(), TNumbersFactory.ZERO);
                invoice.finishSale();
            }
        }
        String document = "SELECT KaucjaSprzedana, Netto, Vat, NettoDok, VatDok, BruttoDet, DoZaplaty, Zaplacono FROM Dok WHERE TypDok = ";
        // Net 20.32 + VAT 2.13 = 22.45, and the retail gross, amount due and amount paid all equal
        // it.
        assertEquals("[1 20.32 2.13 20.32 2.13 22.45 22.45 22.45]", rows(document + "21"));
        // rows() returns strings, so the invoice must match the receipt value for value, deposit
        // included.
        assertEquals(rows(document + "21"), rows(document + "5"));
        String rates = "SELECT Stawka, DokStawka.Netto, DokStawka.Vat, VatDet FROM DokStawka JOIN Dok ON Dok.DokId = DokStawka.DokId WHERE TypDok = ";
        assertEquals(rows(rates + "21 ORDER BY Stawka"), rows(rates + "5 ORDER BY Stawka"));
        String groups = "SELECT Tekst FROM TekstDok JOIN Dok ON Dok.DokId = TekstDok.DokId WHERE Znaczenie = 235 AND TypDok = ";
        assertEquals("[GTU_01]", rows(groups + "5"));
        assertEquals(rows(groups + "21"), rows(groups + "5"));
        String lines = "SELECT Kolejnosc, TowId, Ilosc, PozDok.Rodzaj FROM PozDok JOIN Dok ON Dok.DokId = PozDok.DokId WHERE TypDok = ";
        assertEquals(rows(lines + "21"), rows(lines + "5"));
        // The invoice's summary text with meaning 1000 must begin with ";1;1;22.45", the same
        // gross as the receipt.
        assertEquals("[1]", rows("SELECT COUNT(*) FROM TekstDok JOIN Dok ON Dok.DokId = TekstDok.DokId WHERE TypDok = 5 AND Znaczenie = 1000"
                + " AND Tekst LIKE ';1;1;22.45%'"));
    }

    /**
     * Builds an invoice line whose one net price fills all three price fields; the kind groups
     * lines, giving the separate "1:23" and "2:23" totals below.
     */
    private static InvoiceItem item(String price, int quantity, int rate, int kind) {
        BigDecimal net = new BigDecimal(price);
        return new InvoiceItem(new DataMapBuilder().put("CenaNetto", net).put("CenaDetNetto", net).put("CenaPodNetto", net)
                .put("Ilosc", BigDecimal.valueOf(quantity)).put("Stawka", Integer.valueOf(rate)).put("Rodzaj", Integer.valueOf(kind)));
    }

    /**
     * Formats DocumentTotal rows starting with k() and RateTotal rows starting with the rate, each
     * followed by both net/VAT pairs, and sorts the strings so build order does not matter.
     */
    private static String totals(List rows) {
        List<String> result = new ArrayList<>();
        for (Object row : rows) {
            if (row instanceof DocumentTotal) {
                DocumentTotal total = (DocumentTotal) row;
                result.add(total.k() + " " + total.getNet() + "/" + total.getVat() + " " + total.getTaxNet() + "/" + total.getTaxVat());
            } else {
                RateTotal total = (RateTotal) row;
                result.add(total.getVatRate() + " " + total.getNet() + "/" + total.getVat() + " " + total.getSecondaryNet() + "/" + total.getSecondaryVat());
            }
        }
        java.util.Collections.sort(result);
        return result.toString();
    }

    @Test
    void exportVatAndTotalsRows() throws Exception {
        // Kind 1 holds four units at 0.33 net, 1.32; kind 2 holds two at 0.41 net, 0.82.
        ArrayList items = new ArrayList(java.util.Arrays.asList(item("0.33", 3, 23, 1), item("0.33", 1, 23, 1), item("0.41", 2, 23, 2)));
        // Paragon: brutto jednostki do groszy, VAT od brutto; inne dokumenty: VAT od netto.
        assertEquals("[1:23 1.33/0.31 1.32/0.30, 2:23 0.81/0.19 0.82/0.19]", totals(ReceiptExporter.buildTotalsLines(21, items, true, false)));
        // Type 5 takes VAT from net in both pairs: 1.32 x 0.23 = 0.30 and 0.82 x 0.23 = 0.19.
        assertEquals("[1:23 1.32/0.30 1.32/0.30, 2:23 0.82/0.19 0.82/0.19]", totals(ReceiptExporter.buildTotalsLines(5, items, true, false)));

        // Stawki z VatRateInfo bez kaucji (opakowanie 0.50 zw), stawka samych kaucji na minus.
        DataRecordList docItems = new DataRecordList(java.util.Arrays.asList(
                new DataMapBuilder().put("ProductType", 0).put("VatRateValue", 23).put("TotalBrutto", new BigDecimal("12.30")).put("TotalNetto", BigDecimal.TEN),
                new DataMapBuilder().put("ProductType", 1).put("VatRateValue", -1).put("TotalBrutto", new BigDecimal("0.50")).put("TotalNetto", new BigDecimal("0.50"))));
        DataRecordList rates = new DataRecordList(java.util.Collections.singletonList(
                new DataMapBuilder().put("VatRateExtId", "23").put("netto", BigDecimal.TEN).put("vat", new BigDecimal("2.30"))));
        ExportContext context = new ExportContext(new ExternalIdMapper(), false);
        // The rate 23 row takes 10 and 2.30 from the rates list; the deposit line's rate -1 row
        // holds -0.50 in the first pair and 0.50 in the second.
        assertEquals("[-1 -0.50/0.00 0.50/0.00, 23 10/2.30 10.00/2.30]", totals(ReceiptExporter.buildVatRateRows(true, docItems, rates, TNumbersFactory.createNumber("0.50"),
                context, new java.util.HashMap(), ReceiptBuilder2.a(docItems, false, null))));
    }

    @Test
    void documentVatSummaryUnderTheThreeMethods() {
        ArrayList lines = new ArrayList();
        for (int i = 0; i < 3; i++) {
            lines.add(new DocumentLine(item("0.33", 1, 23, 1), new ArrayList<>()));
        }
        lines.add(new DocumentLine(item("0.50", 1, -1, 2), new ArrayList<>()));
        // One SalesSummary is reused for all three methods, so each calculate call must replace
        // the previous totals, or later passes would fail.
        SalesSummary summary = new SalesSummary();
        // Od pozycji: VAT 3 x 0.08; od sumy netto 0.99: 0.23; od sumy brutto 3 x 0.41 = 1.23: 0.23 i netto 1.00.
        String[] expected = {"0.99/0.24 1.49/0.24 0.50/0.00", "0.99/0.23 1.49/0.23 0.50/0.00", "1.00/0.23 1.50/0.23 0.50/0.00"};
        VatCalculationMethod[] methods = VatCalculationMethod.values();
        for (int i = 0; i < methods.length; i++) {
            summary.calculate(lines, new SummaryOptions(methods[i], methods[i], methods[i]));
            String rate = "";
            for (Object total : summary.getRateTotals()) {
                // Only the rate 23 row is read; the 0.50 line at rate -1 shows up as the filtered
                // amounts 0.50/0.00 and adds to the overall net, e.g. 0.99 + 0.50 = 1.49.
                if (((RateTotal) total).getVatRate() == 23) {
                    rate = ((RateTotal) total).getNet() + "/" + ((RateTotal) total).getVat();
                }
            }
            // The method name is the failure message, so a mismatch shows which method produced
            // it.
            assertEquals(expected[i], rate + " " + summary.getNetAmount() + "/" + summary.getVatAmount() + " " + summary.getNetFiltered() + "/"
                    + summary.getVatFiltered(), methods[i].name());
        }
    }
}
