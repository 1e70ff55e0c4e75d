/*
 * Holds a code and a name, plus an INumber amount that can be read and set.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

public interface AmountRecord {
    INumber getAmount();

    String getCode();

    String getName();

    void setAmount(INumber value);
}
