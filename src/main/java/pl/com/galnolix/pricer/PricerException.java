package pl.com.galnolix.pricer;

/** Błąd wyceny: cennika nie da się odczytać albo brak w nim towaru. */
public class PricerException extends Exception {

    public PricerException(String message) {
        super(message);
    }

    public PricerException(String message, Throwable cause) {
        super(message, cause);
    }
}
