package unnamed;

/** Nie da się utworzyć edytora listy klientów. */
public class EditorCreationException extends Exception {

    public EditorCreationException(String message) {
        super(message);
    }

    public EditorCreationException(String message, Throwable cause) {
        super(message, cause);
    }
}
