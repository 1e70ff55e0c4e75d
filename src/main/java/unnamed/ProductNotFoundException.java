package unnamed;

/** Brak pozycji (płatności, towaru) o podanym numerze. */
public class ProductNotFoundException extends Exception {

    public ProductNotFoundException(String message) {
        super(message);
    }
}
