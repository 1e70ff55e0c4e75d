package unnamed;

/** Błąd bazy danych zgłaszany przez usługi magazynowe i dokumentowe. */
public class DatabaseException extends Exception {

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
