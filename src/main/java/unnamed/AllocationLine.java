package unnamed;

import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class AllocationLine {
	// An item's share in an allocation set: the quantity taken, the original
	// value, the allocated discount and, once set, a computed value.

	// The item ID is the basis for any identity comparison operations.
	int id;

	// The number of items allocated for a potential discount.
	INumber taken = null;

	// The quantity of the source entry.
	private INumber total = null;

	// The original value of the item.
	INumber originalValue = null;

	// The allocated discount.
	INumber discountValue = TNumbersFactory.ZERO;

	// The computed value, if set separately.
	private INumber value = null;

	// This is a copy of the allocated item's UUID, from the original item.
	UUID uuid = null;

	/**
	 * The total is the source entry's quantity, not a money value.
	 */
	public AllocationLine(int id, INumber taken, INumber originalValue, UUID uuid, INumber total) {
		this.id = id;
		this.taken = taken;
		this.originalValue = originalValue;
		this.uuid = uuid;
		this.total = total;
	}

	public INumber getTotal() {
		return this.total;
	}

	public int getId() {
		return this.id;
	}

	// Return the number of items taken from the batch for a potential discount.
	public INumber getTaken() {
		return this.taken;
	}

	public void setTaken(INumber taken) {
		this.taken = taken;
	}

	// Return the computed value of the item.
	public INumber getValue() {
		// If no separate, computed value exists, fall back to
		// the original value minus any discount allocated.
		if (this.value == null)
			return (this.originalValue.subtract(this.discountValue)).round(2);

		// Both branches round to two places, so callers always see cents.
		return this.value.round(2);
	}

	public void setComputedValue(INumber value) {
		// The value is stored rounded, so the 0.01 steps in allocate work on cent values.
		this.value = value.round(2);
	}

	// Return the item's original value.
	public INumber getOriginalValue() {
		return this.originalValue.round(2);
	}

	// Return the allocated discount.
	public INumber getDiscountValue() {
		return this.discountValue.round(2);
	}

	public void setDiscountValue(INumber discountValue) {
		this.discountValue = discountValue.round(2);
	}

	// Return a copy with the current discount and computed value.
	public AllocationLine copy() {
		// Once copied, value is fixed to the current getValue(). Later discount changes on the
		// copy no longer shift its value unless setComputedValue is also called, which is why
		// allocate always sets both.
		AllocationLine copy = new AllocationLine(this.id, this.taken, this.originalValue, this.uuid, this.total);
		copy.discountValue = this.getDiscountValue();
		copy.value = this.getValue();
		return copy;
	}
}
