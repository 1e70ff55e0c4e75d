package unnamed;

/** Złe dane towaru (np. wielkość opakowania). */
public class ProductDataException extends Exception {

    public ProductDataException(String message) {
        super(message);
    }

    public ProductDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
