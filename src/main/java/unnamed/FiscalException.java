package unnamed;

/** Drukarka fiskalna nie przyjmie pozycji albo dokumentu. */
public class FiscalException extends Exception {

    public FiscalException(String message) {
        super(message);
    }

    public FiscalException(String message, Throwable cause) {
        super(message, cause);
    }
}
