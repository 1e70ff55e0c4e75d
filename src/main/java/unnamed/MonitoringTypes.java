/*
 * Defines the program's own monitoring types, turns database rows into monitoring events and
 * records the program's own events. The static types are built once by the create overloads and
 * handed to a type registry by register. newEvent looks up the operation type by name among
 * OPERATIONS and stamps each event with the point of sale and operator from the [Sale] settings.
 * The helpers receiptSaved, refundSaved, cardRefund and cashierOperation each build one event,
 * attach one value change and pass it to log. readEvents needs the rows of one operation to arrive
 * next to each other.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.pcpos7.application.main.MonitorCodes;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Typy monitoringu: tworzenie typów z ich opisów, odczyt zdarzeń z rekordów bazy, typy programu
 * (rejestrowane przy starcie) i zgłaszanie zdarzeń programu do jego rejestru zdarzeń
 * (AppState.getMonitoring()); bez rejestru zdarzenie trafia do dziennika programu.
 */
public class MonitoringTypes {

    /**
     * Shared instance for callers of report; every other member is static.
     */
    public static final MonitoringTypes INSTANCE = new MonitoringTypes();

    /**
     * Equality uses only kind and id, so ids need only be unique within one kind, and the ids here
     * do not overlap.
     */
    static final MonitoringType APPLICATION = create(1, "PC POS", "POS");
    static final MonitoringType SALE = create(10, "Sprzedaż", "Paragony sprzedaży", "POS");
    static final MonitoringType ITEMS = create(11, "Pozycje", "Pozycje paragonu", "POS");
    static final MonitoringType STOCK = create(12, "Magazyn", "Dokumenty magazynowe", "POS");
    static final MonitoringType PAYMENTS = create(13, "Płatności", "Terminal płatniczy", "POS");
    static final MonitoringType CASHIER = create(14, "Kasjer", "Operacje kasjerskie", "POS");
    /**
     * newEvent finds an operation type by comparing its toString, which is its only field,
     * OperationName, with the event's toString. Each name must therefore match the toString of the
     * value passed in. Entry 23 takes its name from MonitorCodes rather than MonitoringEvent.
     */
    static final MonitoringType[] OPERATIONS = { create(20, MonitoringEvent.RECEIPT_SAVED.toString(), "POS", "", "", null),
            create(21, MonitoringEvent.CARD_REFUND.toString(), "POS", "", "", null), create(22, MonitoringEvent.CARD_USED.toString(), "POS", "", "", null),
            create(23, MonitorCodes.AUTO_DOCUMENT.toString(), "POS", "", "", null),
            create(24, MonitoringEvent.CASHIER_OPERATION.toString(), "POS", "", "", null),
            create(25, MonitoringEvent.REFUND_SAVED.toString(), "POS", "", "", null) };
    /**
     * Parsed by create(int, String): LocTableName becomes "Receipt" and LocIdColumns becomes the
     * list [PosId, ReceiptId]. The other table fields keep their defaults.
     */
    static final MonitoringType RECEIPT_TABLE = create(30, "Table=Receipt;ColId=PosId,ReceiptId");
    /**
     * Value-change types: DAY_TURNOVER is used by receiptSaved, REFUND_AMOUNT by refundSaved and
     * cardRefund, and CASHIER_SHIFT by cashierOperation.
     */
    static final MonitoringType DAY_TURNOVER = createNamed(40, "Utarg dnia", "POS");
    static final MonitoringType REFUND_AMOUNT = createNamed(41, "Kwota zwrotu", "POS");
    static final MonitoringType CASHIER_SHIFT = createNamed(42, "Zmiana kasjera", "POS");

    /** Typ aplikacji o nazwie appName. */
    public static MonitoringType create(int id, String appName, String category) {
        // The record has the single field AppName, so toString returns the application name.
        return new MonitoringType(id, category, TypeKind.ApplType, new DataMapBuilder().put("AppName", appName));
    }

    /** Typ modułu: nazwa i opis. */
    public static MonitoringType create(int id, String name, String description, String category) {
        return new MonitoringType(id, category, TypeKind.ModuleType, new DataMapBuilder().put("ModuleName", name).put("ModuleDescription", description));
    }

    /** Typ operacji o nazwie name; pozostałe wartości opisu nie są w tej części programu używane. */
    public static MonitoringType create(int id, String name, String category, String description, String group, Object data) {
        // Only the name is stored, so toString returns it, and newEvent relies on that when
        // matching by name.
        return new MonitoringType(id, category, TypeKind.OperationType, new DataMapBuilder().put("OperationName", name));
    }

    /** Typ tabeli z opisu "Table=nazwa[;ExtTable=nazwa][;ColId=a,b][;ExtId=..][;ExtIdVal=..]". */
    public static MonitoringType create(int id, String table) {
        // Defaults are put first, so any part missing from the description leaves an empty local
        // name, a null external table and empty column lists.
        DataMapBuilder value = new DataMapBuilder().put("LocTableName", "").put("ExtTableName", null).put("LocIdColumns", new DataRecordList())
                .put("ExtIdColumns", new DataRecordList()).put("ExtValColumns", new DataRecordList());
        // Pairs of description key and record field. Pairs at i 0 and 2 (Table, ExtTable) store
        // plain text. Every later pair stores a list split on commas.
        String[] names = { "Table", "LocTableName", "ExtTable", "ExtTableName", "ColId", "LocIdColumns", "ExtId", "ExtIdColumns", "ExtIdVal", "ExtValColumns" };
        for (String part : table.split(";")) {
            // A part with no '=' or starting with '=' has eq of -1 or 0, so the inner loop never
            // runs and the part is ignored, as is any unknown key.
            int eq = part.indexOf('=');
            for (int i = 0; eq > 0 && i < names.length; i += 2) {
                if (names[i].equals(part.substring(0, eq))) {
                    String text = part.substring(eq + 1);
                    // Example: "ColId=PosId,ReceiptId" matches names[4] with i = 4, which is not
                    // below 4, so LocIdColumns gets the list [PosId, ReceiptId]. "Table=Receipt"
                    // matches at i = 0 and sets the text "Receipt".
                    value.put(names[i + 1], i < 4 ? text : new DataRecordList(java.util.Arrays.asList(text.split(","))));
                }
            }
        }
        // Table types always get an empty category, unlike the other kinds.
        return new MonitoringType(id, "", TypeKind.TableName, value);
    }

    /** Typ zmiany wartości o nazwie name. */
    public static MonitoringType createNamed(int id, String name, String category) {
        return new MonitoringType(id, category, TypeKind.ValChangeType, new DataMapBuilder().put("ValChangeName", name));
    }

    /** Zdarzenia z wierszy kursora (wiersz na zmianę wartości, kolejne wiersze zdarzenia obok siebie); typy z rejestru. */
    public static MonitoringEvent[] readEvents(DbCursor rows, DefaultValueProvider provider, TypeRegistry registry) {
        List<MonitoringEvent> events = new ArrayList<>();
        MonitoringEvent event = null;
        // Starts as null, so the first row always opens a new event.
        Integer eventId = null;
        while (rows.hasNext()) {
            DataRecord row = rows.next();
            // A new event starts only when OperationId differs from the previous row's. Rows of
            // one operation must be adjacent; an id that comes back later after a different one
            // opens a second event.
            if (!row.getInteger("OperationId").equals(eventId)) {
                eventId = row.getInteger("OperationId");
                event = new MonitoringEvent(id(row, "PosId", provider), id(row, "OperatorId", provider), type(registry, row, "AppTypeId"),
                        type(registry, row, "ModuleTypeId"), type(registry, row, "OperationTypeId"), DateUtils.toDateValue(row.getDate("OperationTime")),
                        row.getString("AdditionalDesc"));
                // The modified item is read only from the first row of each event. Later rows of
                // the same operation contribute value changes only.
                if (row.getValue("ModItemId") != null) {
                    event.setModItem(row.getString("ModItemId"), type(registry, row, "ModTableTypeId"));
                }
                events.add(event);
            }
            // Rows without a value-change type add nothing to the current event.
            if (row.getValue("ValChangeTypeId") != null) {
                MonitoringType changeType = type(registry, row, "ValChangeTypeId");
                // A value in either number column makes this a numeric change, and both sides are
                // converted even if one is null. Only when both number columns are null is it
                // stored as a text change.
                if (row.getValue("NumberBefore") != null || row.getValue("NumberAfter") != null) {
                    event.addValueChange(new ValueChange(changeType, ValueKind.Number, TNumbersFactory.createNumber(row.getDecimal("NumberBefore")),
                            TNumbersFactory.createNumber(row.getDecimal("NumberAfter"))));
                } else {
                    event.addValueChange(new ValueChange(changeType, ValueKind.Text, row.getString("TextBefore"), row.getString("TextAfter")));
                }
            }
        }
        return events.toArray(new MonitoringEvent[0]);
    }

    private static Currency id(DataRecord row, String field, DefaultValueProvider provider) {
        // A missing id is replaced by the provider's value for -1 rather than left null.
        return row.getValue(field) == null ? provider.defaultFor(-1) : row.getCurrency(field);
    }

    private static MonitoringType type(TypeRegistry registry, DataRecord row, String field) {
        // An empty column gives a null type. Otherwise the integer id is looked up in the
        // registry.
        return row.getValue(field) == null ? null : registry.findType(row.getInteger(field).intValue());
    }

    /** Rejestruje typy programu; zwraca liczbę nowych. */
    static int register(TypeRegistry registry) throws MonitoringException {
        // The arrays are passed in the order application, operations, modules, tables, value
        // changes. The count of new types comes from the registry.
        return registry.registerTypes(new MonitoringType[] { APPLICATION }, OPERATIONS, new MonitoringType[] { SALE, ITEMS, STOCK, PAYMENTS, CASHIER },
                new MonitoringType[] { RECEIPT_TABLE }, new MonitoringType[] { DAY_TURNOVER, REFUND_AMOUNT, CASHIER_SHIFT });
    }

    /** Zdarzenie programu rodzaju kind w module: kasa i kasjer z ustawień [Sale], czas bieżący. */
    static MonitoringEvent newEvent(MonitoringType module, MonitoringEvent kind, String description) {
        // Every entry is compared and the last match is kept. An event with no matching operation
        // type leaves operation null.
        MonitoringType operation = null;
        for (MonitoringType type : OPERATIONS) {
            operation = type.toString().equals(kind.toString()) ? type : operation;
        }
        DeviceConfig config = AppState.getSettings().getDeviceConfig();
        // Point of sale and operator default to 1 when the [Sale] settings lack PosId or
        // OperatorId.
        return new MonitoringEvent(new Currency(config.getInt("Sale", "PosId", 1)), new Currency(config.getInt("Sale", "OperatorId", 1)),
                APPLICATION, module, operation, DateUtils.now(), description);
    }

    /** Zapis zdarzenia w rejestrze programu; błąd zapisu trafia do dziennika, sprzedaż idzie dalej. */
    static void log(MonitoringEvent event) {
        EventLog monitoring = AppState.getMonitoring();
        // With no monitoring log, the event is only written to the program logger at INFO level,
        // and nothing reaches the database.
        if (monitoring == null) {
            AppState.getLogger().log(Level.INFO, "Monitorowanie " + event.getModuleType() + ": " + event + " " + event.getDescription());
            return;
        }
        try {
            monitoring.logEvent(event);
        } catch (MonitoringException e) {
            AppState.getLogger().log(Level.SEVERE, e.getMessage(), e);
        }
    }

    public void report(MonitoringLevel level, MonitoringEvent event, String description) {
        // The STOCK level goes to the stock module; any other level, including null, goes to the
        // items module.
        log(newEvent(level == MonitoringLevel.STOCK ? STOCK : ITEMS, event, description));
    }

    /** Zapisany paragon: utarg dnia kasy (paragony z dziś) przed nim i po nim. */
    static void receiptSaved(Receipt receipt) {
        List params = ParamPair.createList();
        params.add(ParamPair.of("PosId", Integer.valueOf(receipt.getPosId())));
        DbConnection cn = AppState.getDatabase().openConnection();
        INumber turnover;
        try {
            DataRecord sum = (DataRecord) ProductCatalog.rows(cn, "SELECT SUM(TotalToPay) AS Total FROM Receipt WHERE PosId = :PosId"
                    + " AND CAST(OperationDate AS DATE) = CURRENT_DATE", params).get(0);
            turnover = sum.getValue("Total") == null ? TNumbersFactory.ZERO : TNumbersFactory.createNumber(sum.getBigDecimal("Total"));
        } finally {
            cn.close();
        }
        MonitoringEvent event = newEvent(SALE, MonitoringEvent.RECEIPT_SAVED, "Paragon " + receipt.getReceiptId() + ": "
                + receipt.getTotalToPay().toStringFormatted("0.00"));
        event.setModItem(new Currency(receipt.getPosId(), receipt.getReceiptId()), RECEIPT_TABLE);
        // Assumes the saved receipt is already in today's sum. Example: a sum of 150.00 with a
        // 30.00 receipt records a change from 120.00 to 150.00.
        event.addValueChange(new ValueChange(DAY_TURNOVER, ValueKind.Number, turnover.subtract(receipt.getTotalToPay()), turnover));
        log(event);
    }

    /** Zapis zwrotu refund do paragonu o numerze source: kwota zwrotu. */
    static void refundSaved(Receipt refund, String source) {
        MonitoringEvent event = newEvent(SALE, MonitoringEvent.REFUND_SAVED, "Zwrot " + refund.getReceiptId() + " do paragonu " + source + ": "
                + refund.getTotalToPay().toStringFormatted("0.00"));
        event.setModItem(new Currency(refund.getPosId(), refund.getReceiptId()), RECEIPT_TABLE);
        // The change goes from zero to the negated total; for example, a refund total of -20.00
        // records 20.00.
        event.addValueChange(new ValueChange(REFUND_AMOUNT, ValueKind.Number, TNumbersFactory.ZERO, refund.getTotalToPay().negate()));
        log(event);
    }

    /** Zwrot na kartę płatniczą. */
    static void cardRefund(INumber amount, String cardNumber) {
        MonitoringEvent event = newEvent(PAYMENTS, MonitoringEvent.CARD_REFUND, "Zwrot na kartę " + cardNumber);
        // The amount is recorded as given, without negation, unlike refundSaved.
        event.addValueChange(new ValueChange(REFUND_AMOUNT, ValueKind.Number, TNumbersFactory.ZERO, amount));
        log(event);
    }

    /** Bieżąca zmiana kasjera sesji: numer i stan. */
    static String shiftState() {
        PaymentService service = AppState.getPaymentService();
        // The session operator's id must parse as an int, or Integer.parseInt throws
        // NumberFormatException.
        CashierShift shift = service.getShiftRegistry().loadShift(new Currency(Integer.parseInt(service.getSessionState().getOperator().getId())), null);
        // Gives "" when the operator has no shift, otherwise for example "nr 5 otwarta".
        return shift == null ? "" : "nr " + shift.getShiftId() + (shift.isClosed() ? " zamknięta" : " otwarta");
    }

    /** Wykonana operacja kasjerska: zmiana kasjera przed nią i po niej. */
    static void cashierOperation(String name, String shiftBefore) {
        MonitoringEvent event = newEvent(CASHIER, MonitoringEvent.CASHIER_OPERATION, name);
        // shiftBefore must be captured by the caller with shiftState before the operation; the
        // after value is read here, once the operation is done.
        event.addValueChange(new ValueChange(CASHIER_SHIFT, ValueKind.Text, shiftBefore, shiftState()));
        log(event);
    }
}
