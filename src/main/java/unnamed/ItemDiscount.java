package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A plain holder for three public fields, each null until the constructor sets it.
 */
public class ItemDiscount {
	public AllocatedDiscount allocated = null;
	public INumber value = null;
	public INumber remainder = null;

	public ItemDiscount(AllocatedDiscount allocated, INumber value, INumber remainder) {
		this.allocated = allocated;
		this.value = value;
		this.remainder = remainder;
	}
}
