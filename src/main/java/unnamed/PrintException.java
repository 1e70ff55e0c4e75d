/*
 * Checked exception for a failed document printout, carrying only a message.
 */
package unnamed;

/** Błąd wydruku dokumentu. */
public class PrintException extends Exception {

    public PrintException(String message) {
        super(message);
    }
}
