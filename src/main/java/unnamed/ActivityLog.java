package unnamed;

import java.util.function.Consumer;
import java.util.logging.Level;

/**
 * Komunikaty systemu wymiany danych dla kasjera: zapis w dzienniku programu i ostrzeżenie na
 * ekranie sprzedaży (przycisk ostrzeżenia wymiany danych, ReceiptPanel.setDataExchangeWarning).
 */
public class ActivityLog {

    private final Logger logger;
    private final Consumer<String> screen;

    public ActivityLog(Logger logger, Consumer<String> screen) {
        this.logger = logger;
        this.screen = screen;
    }

    /** Ostrzeżenie wymiany danych: w dzienniku i na ekranie sprzedaży. */
    public void warn(String text) {
        logger.log(Level.WARNING, text);
        screen.accept(text);
    }
}
