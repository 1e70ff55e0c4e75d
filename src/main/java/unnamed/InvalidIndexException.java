/*
 * Checked exception for a position outside a list, carrying a message and an optional cause.
 */
package unnamed;

/** Pozycja spoza listy (towarów, klientów). */
public class InvalidIndexException extends Exception {

    public InvalidIndexException(String message) {
        super(message);
    }

    public InvalidIndexException(String message, Throwable cause) {
        super(message, cause);
    }
}
