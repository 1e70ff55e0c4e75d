/*
 * Each test gets a fresh in-memory H2 database and sets up AppState: settings with the printer
 * writing to a temporary file, the product catalog, fiscal printing and monitoring. sell stores a
 * one-item receipt paid in cash or by card, and the tests then read the cashier shift settlement
 * shown by ShiftPreviewDialog. The tests check the rows by payment form and the bold rows. They
 * also check that hiding columns leaves only the chosen sections and that payment form 3 counts as
 * credit, that is, a receivable. The last test checks that fiscal operation 2 closes shift 1,
 * opens shift 2 and records a monitoring event.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galnolix.pcpos7.application.main.AppConfig;
import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Rozliczenie zmiany kasjera z zapisanych paragonów wg form płatności i zmiana zmiany z operacji kasjerskich. */
class ShiftPreviewTest {

    /**
     * JUnit gives each test a new temporary directory, so each test's printer file starts empty.
     */
    @TempDir
    Path dir;

    private DbConnectionSource database;

    @BeforeEach
    void start() throws Exception {
        // nanoTime makes the database name unique per test, so no data carries over between tests.
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive for later connections in the same
        // JVM.
        database = new DbConnectionSource("jdbc:h2:mem:shift" + System.nanoTime() + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1", "sa", "");
        database.createIfAbsent();
        // TestSettings.printer points the printer's output file into the temporary directory.
        DeviceConfig config = TestSettings.load(TestSettings.printer(dir.resolve("printer.txt")));
        AppState.init(new AppConfig(config), new Logger("test"), database);
        AppState.loadProductCatalog();
        AppState.initFiscalPrinting(50);
        AppState.setMonitoring(MainController.createMonitoring(config, database, new Logger("test")));
    }

    /**
     * Builds a receipt with one item of the given quantity on the shared catalog and store, then
     * finishes it by card, or in cash with a null argument.
     */
    private void sell(String code, int quantity, boolean card) {
        SaleDocument sale = new SaleDocument(AppState.getProductCatalog(), new ReceiptStore(database, AppState.getProductCatalog()));
        sale.addItem(code, TNumbersFactory.createNumber(quantity), null);
        if (card) {
            sale.finishCard();
        } else {
            sale.finishCash(null);
        }
    }

    /**
     * Each row becomes "label=value" from columns 0 and 1, so a whole table compares as a single
     * string.
     */
    private static List<String> rows(CashierShiftPreviewModel model) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < model.getRowCount(); i++) {
            rows.add(model.getValueAt(i, 0) + "=" + model.getValueAt(i, 1));
        }
        return rows;
    }

    @Test
    void shiftPreviewShowsTheSalesByPaymentForm() throws Exception {
        // Two units of ...011 are paid in cash (2 x 4.99 = 9.98) and one unit of ...035 by card
        // (2.19), so the total is 9.98 + 2.19 = 12.17. The 5% and 23% rows show these same gross
        // amounts, 9.98 and 2.19.
        sell("5900000000011", 2, false);
        sell("5900000000035", 1, true);
        CashierShiftPreviewModel model = new ShiftPreviewDialog(new JPanel()).model;

        assertEquals("[PLN=12.17,    Gotówka=9.98,    Karta=2.19,    Kredyt=0.00,    Bon=0.00, Utarg=12.17,    - PTU 23%=2.19,    - PTU 5%=9.98, "
                + "Gotówka ze sprzedaży=9.98, Odbior czesciowy=0.00, Wpłaty=0.00, Gotówka w kasie=9.98, Zniżki=0.00, Procentowe=0.00, Kwotowe=0.00, "
                + "Należności=0.00]", rows(model).toString());
        JTable table = new JTable(model);
        // Row 5 ("Utarg") must be drawn in bold, and row 1 ("Gotówka") in plain type.
        assertTrue(model.getRenderer().getTableCellRendererComponent(table, "Utarg", false, false, 5, 0).getFont().isBold());
        assertFalse(model.getRenderer().getTableCellRendererComponent(table, "Gotówka", false, false, 1, 0).getFont().isBold());
    }

    @Test
    void sectionsFollowTheColumnOptionsAndCreditIsAReceivable() throws Exception {
        sell("5900000000011", 1, false);
        // Every stored payment is switched to payment form 3. The cash sale of 4.99 then shows
        // under credit as "Kredyt", and the cash amount drops to 0.00.
        database.execute("UPDATE ReceiptPayment SET PaymentFormId = 3");
        CashierShift shift = AppState.getPaymentService().getShiftRegistry().loadShift(new Currency(1), null);
        assertEquals("4.99", shift.getAmountsByMethod(PaymentMethod2.CREDIT).get("Kredyt").toStringFormatted("0.00"));
        assertEquals("0.00", shift.getCashAmount().toStringFormatted("0.00"));

        CashierShiftPreviewModel model = new ShiftPreviewDialog(new JPanel()).model;
        // There are 26 column flags, and only 12 and 24 are switched on. This leaves three rows:
        // receivables of 4.99, the cash box load row and the credit line. Row 1 must be bold and
        // row 0 plain.
        Boolean[] visible = new Boolean[26];
        java.util.Arrays.fill(visible, Boolean.FALSE);
        visible[12] = Boolean.TRUE;
        visible[24] = Boolean.TRUE;
        model.setColumnVisibility(visible);
        assertEquals("[Należności=4.99, Załadowano do kasetki=0.00,       - Kredyt=4.99]", rows(model).toString());
        assertTrue(model.getRenderer().getTableCellRendererComponent(new JTable(model), "", false, false, 1, 0).getFont().isBold());
        assertEquals(Font.PLAIN, model.getRenderer().getTableCellRendererComponent(new JTable(model), "", false, false, 0, 0).getFont().getStyle());
    }

    @Test
    void shiftCloseFromCashierOperationsOpensTheNextShiftThroughItsRecords() throws Exception {
        sell("5900000000011", 1, false);
        // The questions always answer YES and the messages are silent, so operation 2 runs without
        // waiting for a dialog.
        FiscalService answers = new FiscalService(null, AppState.getLogger()) {
            public DialogAnswer askQuestion(String title, String question) {
                return DialogAnswer.YES;
            }

            public void showMessage(String title, String message) {
            }
        };
        new FiscalOperationFactory(answers).executeOperation(2);

        // Both shifts are read back from the CashierShift table. Shift 1 must be day-closed, with
        // a stop time not before its start. Shift 2 must be an open cashier shift of operator 1,
        // and the dialog title must name shift 2 and its operator.
        Shift closed = new Shift(database.rows("SELECT * FROM CashierShift WHERE ShiftId = 1").get(0));
        assertEquals(ShiftStatus.st04_DayClosed, closed.status);
        assertTrue(closed.shiftStop != null && closed.shiftStop.compareTo(closed.shiftStart) >= 0);
        Shift opened = new Shift(database.rows("SELECT * FROM CashierShift WHERE ShiftId = 2").get(0));
        assertEquals(ShiftStatus.st00_Open, opened.status);
        assertEquals(ShiftType.tp00_Cashier, opened.type);
        assertEquals(1, opened.operatorId);
        assertTrue(new ShiftPreviewDialog(new JPanel()).getTitle().startsWith("Rozliczenie zmiany 2: Anna Nowak"));

        // CASHIER-type monitoring events are fetched as of now. The first one must be the shift
        // close, with a single change from shift 1 open to shift 2 open.
        MonitoringEvent[] events = AppState.getMonitoring().fetchEvents(new EventQuery(DateUtils.now()).setTypes(null,
                new MonitoringType[] { MonitoringTypes.CASHIER }, null));
        assertEquals("Zamknięcie zmiany", events[0].getDescription());
        assertEquals("[Zmiana kasjera: nr 1 otwarta -> nr 2 otwarta]", events[0].getValueChanges().getItems().toString());
    }
}
