package unnamed;

/** Błąd wydruku pokwitowania karty. */
public class PrintoutException extends Exception {

    public PrintoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
