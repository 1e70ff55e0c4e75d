/*
 * Exercises the monitoring event log on a fresh in-memory H2 database in SQL Server mode, one per
 * test, with inline settings that set monitoring Mode=Service. Events reach the log either from a
 * finished sale or written directly, and are read back through EventQuery filters by day, text,
 * operation type, record key and value-change type. The last test checks that types registered
 * through one log are found again by new logs built on the same database, both directly and
 * through DbMonitoringService.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppConfig;
import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Rejestr zdarzeń monitoringu na bazie kasy w pamięci: zapis z programu, filtry zapytań, typy. */
class MonitoringLogTest {

    private DbConnectionSource database;

    @BeforeEach
    void database() throws Exception {
        // The nanoTime suffix gives each test its own database name, and DB_CLOSE_DELAY=-1 keeps
        // the database alive between the connections the code opens and closes, so the data
        // created here survives into the test.
        database = new DbConnectionSource("jdbc:h2:mem:monitoring" + System.nanoTime() + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1", "sa", "");
        database.createIfAbsent();
        DeviceConfig config = new DeviceConfig(new StringReader("[Sale]\nPosId=1\nOperatorId=1\n[Monitoring]\nMode=Service\n"), null);
        // AppState is global static state, so init, loadProductCatalog and setMonitoring run in
        // this order before every test; sales built in the tests read the catalog and write their
        // events to the monitoring log set here.
        AppState.init(new AppConfig(config), new Logger("test"), database);
        AppState.loadProductCatalog();
        AppState.setMonitoring(MainController.createMonitoring(config, database, new Logger("test")));
    }

    /**
     * Renders an event's value changes as a list string, e.g. "[Utarg dnia: 0.00 -> 9.98]" for the
     * day turnover after the first sale.
     */
    private static String changes(MonitoringEvent event) {
        return event.getValueChanges().getItems().toString();
    }

    @Test
    void savedSaleIsLoggedWithTheDayTurnoverAndReadBack() throws Exception {
        SaleDocument sale = new SaleDocument(AppState.getProductCatalog(), new ReceiptStore(database, AppState.getProductCatalog()));
        sale.addItem("5900000000011", TNumbersFactory.createNumber(2), null);
        sale.finishCash(null);

        // Querying today's events returns only the one written by finishCash: two units at 4.99
        // give the 9.98 in the description and the turnover change from 0.00, and the record is
        // the Receipt table with key printed as 1/1.
        MonitoringEvent[] events = AppState.getMonitoring().fetchEvents(new EventQuery(DateUtils.now()));
        assertEquals(1, events.length);
        assertEquals("RECEIPT_SAVED", events[0].getOperationType().toString());
        assertEquals("Sprzedaż", events[0].getModuleType().toString());
        assertEquals("Paragon 1: 9.98", events[0].getDescription());
        assertEquals("Receipt 1/1", events[0].getModTableType() + " " + events[0].getModItemId());
        assertEquals("[Utarg dnia: 0.00 -> 9.98]", changes(events[0]));
    }

    /**
     * Builds an event at the given time from module ids 1 and the APPLICATION and SALE types; its
     * operation type is copied from a fresh event that MonitoringTypes.newEvent creates for the
     * given kind.
     */
    private static MonitoringEvent event(MonitoringEvent kind, String description, Date time) {
        return new MonitoringEvent(new Currency(1), new Currency(1), MonitoringTypes.APPLICATION, MonitoringTypes.SALE,
                MonitoringTypes.newEvent(MonitoringTypes.SALE, kind, "").getOperationType(), new DateValue(time), description);
    }

    @Test
    void eventsAreFilteredByTextOperationRecordValueChangeAndDay() throws Exception {
        EventLog log = AppState.getMonitoring();
        MonitoringEvent first = event(MonitoringEvent.RECEIPT_SAVED, "Paragon 7", new Date());
        first.setModItem(new Currency(1, 7), MonitoringTypes.RECEIPT_TABLE);
        first.addValueChange(new ValueChange(MonitoringTypes.DAY_TURNOVER, ValueKind.Number, TNumbersFactory.ZERO, TNumbersFactory.createNumber("5")));
        log.logEvent(first);
        MonitoringEvent refund = event(MonitoringEvent.CARD_REFUND, "Zwrot na kartę 1111", new Date());
        refund.addValueChange(new ValueChange(MonitoringTypes.REFUND_AMOUNT, ValueKind.Text, "", "x".repeat(300)));
        log.logEvent(refund);
        // The card-use event is dated two days back, so only the other two events fall into the
        // query for today below.
        log.logEvent(event(MonitoringEvent.CARD_USED, "Karta 15", new Date(System.currentTimeMillis() - 86400000L * 2)));

        // Zdarzenie bez zmian wartości zapisuje się w osobnym wątku bez czekania na nie.
        for (int i = 0; i < 50 && log.fetchEvents(null).length < 3; i++) {
            Thread.sleep(100);
        }
        // EventQuery(null) has no day limit, like the fetchEvents(null) used in the loop.
        assertEquals(3, log.fetchEvents(new EventQuery(null)).length);
        assertEquals(2, log.fetchEvents(new EventQuery(DateUtils.now())).length, "zdarzenia z dnia");
        assertEquals("Zwrot na kartę 1111", log.fetchEvents(new EventQuery(null).setFilterText("kartę"))[0].getDescription());
        // Filtering by the third registered operation type matches only the card-use event.
        MonitoringEvent[] used = log.fetchEvents(new EventQuery(null).setTypes(null, null, new MonitoringType[] { MonitoringTypes.OPERATIONS[2] }));
        assertEquals("Karta 15", used[0].getDescription());
        assertEquals(1, used.length);
        assertEquals("Paragon 7", log.fetchEvents(new EventQuery(null).setCurrencies(new Currency[] { new Currency(1, 7) }))[0].getDescription());
        MonitoringEvent[] refunds = log.fetchEvents(new EventQuery(null).setValChangeType(MonitoringTypes.REFUND_AMOUNT));
        assertEquals(1, refunds.length);
        // The refund value written as 300 characters comes back cut to 255, and the refund, which
        // never got setModItem, has no record key.
        assertEquals(255, ((String) ((ValueChange) refunds[0].getValueChanges().getItems().get(0)).getValueAfter()).length());
        assertNull(refunds[0].getModItemId());
    }

    @Test
    void typesRegisteredOnceAreLoadedByTheNextLogInBothModes() throws Exception {
        // The log built in setup is cast to MonitoringLog to reach registerTypes; with SALE and
        // the new module type 15 it is expected to report 1.
        MonitoringLog first = (MonitoringLog) AppState.getMonitoring();
        MonitoringType till = MonitoringTypes.create(15, "Kasa", "", "POS");
        assertEquals(1, first.registerTypes(new MonitoringType[0], new MonitoringType[0], new MonitoringType[] { MonitoringTypes.SALE, till },
                new MonitoringType[0], new MonitoringType[0]));
        MonitoringEvent saved = event(MonitoringEvent.RECEIPT_SAVED, "Paragon 1", new Date());
        saved.addValueChange(new ValueChange(MonitoringTypes.DAY_TURNOVER, ValueKind.Number, TNumbersFactory.ZERO, TNumbersFactory.ONE));
        first.logEvent(saved);

        // Two further logs on the same database, one direct and one through DbMonitoringService;
        // the loop asserts the same results for both.
        MonitoringLog direct = new MonitoringLog(database);
        MonitoringLog service = new MonitoringLog(new DbMonitoringService(database));
        for (MonitoringLog next : Arrays.asList(direct, service)) {
            // Registering again on a log whose types are already stored reports 0; six module
            // types, type 15 with its empty description, and type 30 with table Receipt and
            // ReceiptId as its second key column are read back, along with the logged event's
            // time.
            assertEquals(0, MonitoringTypes.register(next));
            assertEquals(6, next.getTypes(TypeKind.ModuleType).length);
            assertEquals("", next.findType(15).getValue().getString("ModuleDescription"));
            assertEquals("Receipt", next.findType(30).getValue().getString("LocTableName"));
            assertEquals("ReceiptId", next.findType(30).getValue().getRecordList("LocIdColumns").get(1));
            assertNotNull(next.fetchEvents(null)[0].getTime());
        }
    }
}
