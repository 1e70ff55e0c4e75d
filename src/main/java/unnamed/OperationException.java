/*
 * Checked exception whose only state is the message given to its constructor.
 */
package unnamed;

/** Błąd operacji kasjerskiej. */
public class OperationException extends Exception {

    public OperationException(String message) {
        super(message);
    }
}
