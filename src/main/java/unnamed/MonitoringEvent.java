package unnamed;

/**
 * Zdarzenie monitorowania pracy kasy. Zdarzenie nazwane (np. CARD_USED) to rodzaj zdarzenia,
 * zgłaszany przez MonitoringTypes.report; zdarzenie pełne ma kasę, kasjera, typy aplikacji,
 * modułu i operacji, czas, opis, zmieniony rekord (identyfikator i typ tabeli) i zmiany wartości.
 */
public class MonitoringEvent {

    /** Użyto karty (podarunkowej, lojalnościowej) sprzedanej jako pozycja. */
    public static final MonitoringEvent CARD_USED = new MonitoringEvent("CARD_USED");
    /** Zapisano paragon sprzedaży. */
    public static final MonitoringEvent RECEIPT_SAVED = new MonitoringEvent("RECEIPT_SAVED");
    /** Zwrócono pieniądze na kartę płatniczą. */
    public static final MonitoringEvent CARD_REFUND = new MonitoringEvent("CARD_REFUND");
    /** Zapisano zwrot towaru do paragonu. */
    public static final MonitoringEvent REFUND_SAVED = new MonitoringEvent("REFUND_SAVED");
    /** Wykonano operację kasjerską (raport, zamknięcie zmiany, operacje terminala). */
    public static final MonitoringEvent CASHIER_OPERATION = new MonitoringEvent("CASHIER_OPERATION");

    private final String name;
    private Currency posId = null;
    private Currency operatorId = null;
    private MonitoringType appType = null;
    private MonitoringType moduleType = null;
    private MonitoringType operationType = null;
    private DateValue time = null;
    private String description = "";
    private Object modItemId = null;
    private MonitoringType modTableType = null;
    private EventAction action = null;
    private final ValueChanges valueChanges = new ValueChanges();

    public MonitoringEvent(String name) {
        this.name = name;
    }

    /** Zdarzenie pełne; nazwą jest nazwa typu operacji. */
    public MonitoringEvent(Currency posId, Currency operatorId, MonitoringType appType, MonitoringType moduleType,
            MonitoringType operationType, DateValue time, String description) {
        this(String.valueOf(operationType));
        this.posId = posId;
        this.operatorId = operatorId;
        this.appType = appType;
        this.moduleType = moduleType;
        this.operationType = operationType;
        this.time = time;
        this.description = description == null ? "" : description;
    }

    /** Rekord, którego dotyczy zdarzenie: identyfikator i typ jego tabeli. */
    public void setModItem(Object modItemId, MonitoringType modTableType) {
        this.modItemId = modItemId;
        this.modTableType = modTableType;
    }

    /** Zmiana wartości; zdarzenie dostaje działanie ChangeValue. */
    public void addValueChange(ValueChange change) {
        valueChanges.add(change);
        action = EventAction.ChangeValue;
    }

    public Currency getPosId() {
        return posId;
    }

    public Currency getOperatorId() {
        return operatorId;
    }

    public MonitoringType getAppType() {
        return appType;
    }

    public MonitoringType getModuleType() {
        return moduleType;
    }

    public MonitoringType getOperationType() {
        return operationType;
    }

    public DateValue getTime() {
        return time;
    }

    public String getDescription() {
        return description;
    }

    public Object getModItemId() {
        return modItemId;
    }

    public MonitoringType getModTableType() {
        return modTableType;
    }

    public EventAction getAction() {
        return action;
    }

    public ValueChanges getValueChanges() {
        return valueChanges;
    }

    public String toString() {
        return name;
    }
}
