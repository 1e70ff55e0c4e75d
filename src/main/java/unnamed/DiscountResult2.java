/*
 * Getters only, for a discount result: kind, source value type, status code, message, amount and
 * value.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

public interface DiscountResult2 {
    DiscountKind getType();

    DiscountValueType getSource();

    ResultCode getStatus();

    String getMessage();

    INumber getAmount();

    INumber getValue();
}
