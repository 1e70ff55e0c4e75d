package unnamed;

/** Nie udało się odczytać dokumentu. */
public class DocumentResolveException extends Exception {

    public DocumentResolveException(String message) {
        super(message);
    }
}
