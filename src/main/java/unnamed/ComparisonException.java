package unnamed;

/** Błąd porównania dokumentów przy budowie paczki wymiany. */
public class ComparisonException extends Exception {

    public ComparisonException(String message) {
        super(message);
    }

    public ComparisonException(String message, Throwable cause) {
        super(message, cause);
    }
}
