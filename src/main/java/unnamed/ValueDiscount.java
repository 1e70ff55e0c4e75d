/*
 * Discount source with minimum and maximum values and an integer count.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

public interface ValueDiscount extends DiscountSource2 {
    INumber getMinimum();
    INumber getMaximum();

    int getCount();
}
