package unnamed;

/** Brak pozycji (płatności, towaru) o podanym numerze. */
public class ProductNotFoundException extends ProductLookupException {

    public ProductNotFoundException(String message) {
        super(message);
    }
}
