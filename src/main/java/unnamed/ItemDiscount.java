/*
 * Plain holder that pairs an allocated discount with a value and a count, with no behaviour of its
 * own.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

public class ItemDiscount {
	public AllocatedDiscount allocation = null;
	public INumber value = null;
	public INumber count = null;

	public ItemDiscount(AllocatedDiscount allocation, INumber value, INumber count) {
		this.allocation = allocation;
		this.value = value;
		this.count = count;
	}
}
