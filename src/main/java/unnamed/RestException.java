package unnamed;

/** Błąd wywołania serwisu REST: brak połączenia, zła odpowiedź albo błąd zgłoszony przez serwer. */
public class RestException extends Exception {

    public RestException(String message) {
        super(message);
    }

    public RestException(String message, Throwable cause) {
        super(message, cause);
    }
}
