package unnamed;

/** Ilości artykułu nie da się odczytać. */
public class QuantityException extends Exception {

    public QuantityException(String message) {
        super(message);
    }
}
