/*
 * Discount source with a cap flag, a limit and an amount.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

public interface LimitedDiscount extends DiscountSource2 {
    boolean isCapped();
    INumber getLimit();
    INumber getAmount();
}
