package pl.com.galnolix.pcpos7.application.main;

import unnamed.MonitoringEvent;

/** Zdarzenia monitorowania zgłaszane przez sprzedaż. */
public final class MonitorCodes {

    /** Sprzedaż wystawiła automatycznie dokument magazynowy. */
    public static final MonitoringEvent AUTO_DOCUMENT = new MonitoringEvent("AUTO_DOCUMENT");

    private MonitorCodes() {
    }
}
