package unnamed;

/** Błąd terminu płatności dokumentu. */
public class DueException extends Exception {

    public DueException(String message) {
        super(message);
    }
}
