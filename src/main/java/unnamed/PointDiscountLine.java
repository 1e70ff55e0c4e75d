package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A plain holder; every field is set by the constructor.
 */
public class PointDiscountLine {
	public int index = 0;
	public DiscountItem3 discount = null;
	public INumber points;

	public PointDiscountLine(int index, DiscountItem3 discount, INumber points) {
		this.discount = discount;
		this.index = index;
		this.points = points;
	}
}
