/*
 * Supplies a named, described amount with its currency to PrepaidSession.getItems.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

public interface ScaleQuery {

	String getName();

	String getDescription();

	Currency getCurrency();

	INumber getAmount();

}
