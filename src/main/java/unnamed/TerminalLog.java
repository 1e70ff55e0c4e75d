/*
 * Writes payment terminal events to the application logger at INFO level, as one line: the
 * category in brackets, then the event and the text.
 */
package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppState;

/** Dziennik zdarzeń terminala płatniczego w dzienniku programu. */
public class TerminalLog {

    public static TerminalLog instance = new TerminalLog();

    public void log(LogCategory category, TerminalEvent event, String text) {
        AppState.getLogger().log(Level.INFO, "[" + category + "] " + event + " " + text);
    }
}
