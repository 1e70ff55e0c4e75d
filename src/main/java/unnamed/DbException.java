package unnamed;

/** Błąd bazy danych zgłaszany jako wyjątek sprawdzany. */
public class DbException extends Exception {

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
