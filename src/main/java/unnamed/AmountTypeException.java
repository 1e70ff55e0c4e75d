package unnamed;

/** Kod bez ilości ani wartości (nie jest kodem ważonym). */
public class AmountTypeException extends Exception {

    public AmountTypeException(String message) {
        super(message);
    }

    public AmountTypeException(String message, Throwable cause) {
        super(message, cause);
    }
}
