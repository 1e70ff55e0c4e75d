/*
 * Reports whether a discount was applied, its amount, codes and payment-method details.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

public interface DiscountStatus {
    PaymentMethod2 getDetails();

    boolean isApplied();

    INumber getAmount();

    String[] getCodes();
}
