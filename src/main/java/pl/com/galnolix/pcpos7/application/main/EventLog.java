package pl.com.galnolix.pcpos7.application.main;

import java.util.logging.Level;

import unnamed.EventCategory;

/** Dziennik zdarzeń programu (urządzenia, kasjer): każde zdarzenie to wpis w dzienniku programu. */
public class EventLog {

    public void add(EventCategory category, EventCodes code, String text) {
        AppState.getLogger().log(Level.INFO, "Zdarzenie " + category + "/" + code + (text == null || text.isEmpty() ? "" : ": " + text));
    }
}
