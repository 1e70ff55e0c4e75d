/*
 * A narrower DiscountException2 with only no-argument and message constructors, so it carries no
 * cause.
 */
package unnamed;

public class DiscountRuleException extends DiscountException2 {
    public DiscountRuleException() {
        super();
    }

    public DiscountRuleException(String message) {
        super(message);
    }
}
