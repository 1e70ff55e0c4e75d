package unnamed;

/** Błąd usługi serwisu (sesji lojalnościowej, zaplecza). */
public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }
}
