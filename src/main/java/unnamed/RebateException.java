/*
 * Checked exception with an optional message that extends Exception directly, so catching
 * DiscountException2 does not catch it.
 */
package unnamed;

public class RebateException extends Exception {
    public RebateException() {
        super();
    }

    public RebateException(String message) {
        super(message);
    }
}
