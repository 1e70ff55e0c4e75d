package unnamed;

/** Nie da się odczytać danych klienta. */
public class CustomerDataException extends Exception {

    public CustomerDataException(String message) {
        super(message);
    }

    public CustomerDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
