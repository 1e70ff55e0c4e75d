package unnamed;

/** Błąd zmiany pozycji transakcji. */
public class ItemOperationException extends Exception {

    public ItemOperationException(String message) {
        super(message);
    }
}
