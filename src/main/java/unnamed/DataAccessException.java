package unnamed;

/** Błąd zapisu do bazy zaplecza. */
public class DataAccessException extends Exception {

    public DataAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
