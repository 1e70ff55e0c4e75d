/*
 * Describes a discount entry: its discount, value, amount, label, code and type tag, plus a parent
 * entry of the same kind; only the value can be set.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

public interface DiscountEntry2 {
    Discount getDiscount();

    INumber getValue();

    INumber getAmount();

    String getLabel();

    void setValue(INumber value);

    DiscountEntry2 getParent();

    DiscountTypeTag getType();

    String getCode();
}
