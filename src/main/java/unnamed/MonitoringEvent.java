package unnamed;

/** Zdarzenie monitorowania pracy kasy. */
public class MonitoringEvent {

    /** Użyto karty (podarunkowej, lojalnościowej) sprzedanej jako pozycja. */
    public static final MonitoringEvent CARD_USED = new MonitoringEvent("CARD_USED");

    private final String name;

    public MonitoringEvent(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
