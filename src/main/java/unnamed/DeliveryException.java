/*
 * Checked exception for failed delivery line additions, carrying an optional DeliveryErrorType;
 * the shorter constructors delegate to the full one with a null type or a null cause.
 */
package unnamed;

/** Błąd dodania pozycji dokumentu dostawy; rodzaj błędu (getErrorType) może być pusty. */
public class DeliveryException extends Exception {

    private final DeliveryErrorType errorType;

    public DeliveryException(String message, Throwable cause) {
        this(message, null, cause);
    }

    public DeliveryException(String message, DeliveryErrorType errorType) {
        this(message, errorType, null);
    }

    public DeliveryException(String message, DeliveryErrorType errorType, Throwable cause) {
        super(message, cause);
        this.errorType = errorType;
    }

    public DeliveryErrorType getErrorType() {
        return errorType;
    }
}
