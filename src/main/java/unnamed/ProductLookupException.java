/*
 * Checked exception for a product that cannot be found, with an optional cause.
 * ProductNotFoundException extends it.
 */
package unnamed;

/** Nie znaleziono towaru. */
public class ProductLookupException extends Exception {

    public ProductLookupException(String message) {
        super(message);
    }

    public ProductLookupException(String message, Throwable cause) {
        super(message, cause);
    }
}
