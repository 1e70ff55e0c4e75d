package unnamed;

/** Dziennik zdarzeń monitoringu: zapis zdarzenia i odczyt zdarzeń wg zapytania. */
public interface EventLog {

    void logEvent(MonitoringEvent event) throws MonitoringException;

    /** Zdarzenia wg filtrów zapytania; null: wszystkie. */
    MonitoringEvent[] fetchEvents(EventQuery query) throws MonitoringException;
}
