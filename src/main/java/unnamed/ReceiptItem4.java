/*
 * Base receipt line with a name, an amount and its unit; bill and prepaid items extend it.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

public interface ReceiptItem4 {

	String getName();

	INumber getAmount();

	String getUnit();

}
