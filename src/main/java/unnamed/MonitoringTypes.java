package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppState;

/** Zgłaszanie zdarzeń monitorowania; zapisuje je dziennik programu. */
public class MonitoringTypes {

    public static final MonitoringTypes INSTANCE = new MonitoringTypes();

    public void report(MonitoringLevel level, MonitoringEvent event, String description) {
        AppState.getLogger().log(Level.INFO, "Monitorowanie " + level + ": " + event + " " + description);
    }
}
