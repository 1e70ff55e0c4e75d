package unnamed;

/** Brak pozycji paragonu o danym numerze albo kluczu. */
public class ItemNotFoundException extends Exception {

    public ItemNotFoundException(String message) {
        super(message);
    }
}
