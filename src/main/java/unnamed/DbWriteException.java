package unnamed;

/** Błąd zapisu rekordu w bazie danych. */
public class DbWriteException extends Exception {

    public DbWriteException(String message, Throwable cause) {
        super(message, cause);
    }
}
