package unnamed;

/** Nie da się zbudować listy towarów dokumentu. */
public class LineModelException extends Exception {

    public LineModelException(String message) {
        super(message);
    }

    public LineModelException(String message, Throwable cause) {
        super(message, cause);
    }
}
