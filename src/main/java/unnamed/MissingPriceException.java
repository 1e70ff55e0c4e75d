package unnamed;

/** Towar bez ceny nie może trafić na dokument. */
public class MissingPriceException extends Exception {

    public MissingPriceException(String message) {
        super(message);
    }

    public MissingPriceException(String message, Throwable cause) {
        super(message, cause);
    }
}
