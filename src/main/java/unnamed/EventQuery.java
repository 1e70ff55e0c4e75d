package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Zapytanie o zdarzenia monitoringu. Filtry kasy, kasjera, typów aplikacji, modułów i operacji,
 * typu zmiany wartości, tekstu opisu i zmienionych rekordów zawęża źródło zdarzeń; dzień zdarzeń
 * filtruje zdarzenia już pobrane (filter). Filtr pusty (null) nie zawęża.
 */
public class EventQuery {

    private Currency posId = null;
    private Currency operatorId = null;
    private MonitoringType[] appTypes = null;
    private MonitoringType[] moduleTypes = null;
    private MonitoringType[] operationTypes = null;
    private MonitoringType valChangeType = null;
    private String filterText = null;
    private Currency[] modItemIds = null;
    private final DateValue day;

    /** @param day dzień zdarzeń; null: każdy */
    public EventQuery(DateValue day) {
        this.day = day;
    }

    public EventQuery setPosId(Currency posId) {
        this.posId = posId;
        return this;
    }

    public EventQuery setOperatorId(Currency operatorId) {
        this.operatorId = operatorId;
        return this;
    }

    public EventQuery setTypes(MonitoringType[] appTypes, MonitoringType[] moduleTypes, MonitoringType[] operationTypes) {
        this.appTypes = appTypes;
        this.moduleTypes = moduleTypes;
        this.operationTypes = operationTypes;
        return this;
    }

    public EventQuery setValChangeType(MonitoringType valChangeType) {
        this.valChangeType = valChangeType;
        return this;
    }

    /** Tekst zawarty w opisie zdarzenia. */
    public EventQuery setFilterText(String filterText) {
        this.filterText = filterText;
        return this;
    }

    /** Identyfikatory zmienionych rekordów (ModItemId). */
    public EventQuery setCurrencies(Currency[] modItemIds) {
        this.modItemIds = modItemIds;
        return this;
    }

    public Currency getPosId() {
        return posId;
    }

    public Currency getOperatorId() {
        return operatorId;
    }

    public MonitoringType[] getAppTypes() {
        return appTypes;
    }

    public MonitoringType[] getModuleTypes() {
        return moduleTypes;
    }

    public MonitoringType[] getOperationTypes() {
        return operationTypes;
    }

    public MonitoringType getValChangeType() {
        return valChangeType;
    }

    public String getFilterText() {
        return filterText;
    }

    public Currency[] getCurrencies() {
        return modItemIds;
    }

    /** Zdarzenia z dnia zapytania; bez dnia: null (wszystkie zostają). */
    public MonitoringEvent[] filter(MonitoringEvent[] events) {
        if (day == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = format.format(day.getDate());
        List<MonitoringEvent> result = new ArrayList<>();
        for (MonitoringEvent event : events) {
            if (date.equals(format.format(event.getTime().getDate()))) {
                result.add(event);
            }
        }
        return result.toArray(new MonitoringEvent[0]);
    }
}
