package unnamed;

/** Błąd wydruku dokumentu (faktury) na drukarce. */
public class DocumentPrintException extends Exception {

    public DocumentPrintException(String message, Throwable cause) {
        super(message, cause);
    }
}
