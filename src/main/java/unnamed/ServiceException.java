package unnamed;

/** Błąd usługi (danych monitoringu, sesji lojalnościowej, zaplecza): odczytu albo zapisu w jej źródle. */
public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
