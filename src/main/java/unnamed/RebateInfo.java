/*
 * Getters only, for a rebate: amount, rate, code and name; MutableTransaction.addRebate accepts
 * one.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

public interface RebateInfo {
    INumber getAmount();

    INumber getRate();

    String getCode();
    String getName();
}
