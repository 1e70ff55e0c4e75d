/*
 * Tier with a code, name, label and min and max bounds, linked to the following tier through
 * getNext.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

public interface RebateTier {
    String getCode();
    String getName();

    INumber getMin();
    INumber getMax();

    String getLabel();
    RebateTier getNext();
}
