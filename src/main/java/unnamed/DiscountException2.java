/*
 * Checked exception with optional message and cause; DiscountRuleException extends it, and many
 * interfaces here declare it.
 */
package unnamed;

public class DiscountException2 extends Exception {
    public DiscountException2() {
        super();
    }

    public DiscountException2(String message) {
        super(message);
    }

    public DiscountException2(String message, Throwable cause) {
        super(message, cause);
    }
}
