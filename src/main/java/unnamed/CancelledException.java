/*
 * This is a checked exception, so callers must handle or declare the cancellation.
 */
package unnamed;

/** Kasjer przerwał czynność. */
public class CancelledException extends Exception {

    public CancelledException(String message) {
        super(message);
    }
}
