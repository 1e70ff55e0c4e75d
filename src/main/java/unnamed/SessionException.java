package unnamed;

/** Błąd zmiany kasjera (otwarcia, zamknięcia). */
public class SessionException extends Exception {

    public SessionException(String message) {
        super(message);
    }
}
