package unnamed;

/** Dokument nie spełnia reguł (dane niepełne albo błędne). */
public class ValidationException extends Exception {

    public ValidationException(String message) {
        super(message);
    }
}
