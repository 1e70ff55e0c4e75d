package unnamed;

/** Błąd rejestru zdarzeń monitoringu. */
public class MonitoringException extends Exception {

    public MonitoringException(String message, Throwable cause) {
        super(message, cause);
    }
}
