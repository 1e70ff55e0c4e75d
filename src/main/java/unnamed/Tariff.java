/*
 * A named rate with a limit, as listed in a ProductGroup.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

public interface Tariff {

	String getName();

	INumber getRate();

	INumber getLimit();
}
