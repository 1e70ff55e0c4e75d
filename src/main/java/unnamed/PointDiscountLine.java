/*
 * Holds an index, a DiscountItem3 and a count, all set once by the constructor.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

public class PointDiscountLine {
	public int index = 0;
	public DiscountItem3 item = null;
	public INumber count;

	public PointDiscountLine(int index, DiscountItem3 item, INumber count) {
		this.item = item;
		this.index = index;
		this.count = count;
	}
}
