package unnamed;

/** Błąd pobrania dokumentów z zaplecza. */
public class DocumentFetchException extends Exception {

    public DocumentFetchException(String message, Throwable cause) {
        super(message, cause);
    }
}
