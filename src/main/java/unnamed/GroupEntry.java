/*
 * Tracks one item's unit price and quantity within a group, and how much of that quantity slices
 * have applied, so that remaining is quantity minus applied.
 */
package unnamed;

import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class GroupEntry {
	INumber unitPrice = null;
	INumber quantity = TNumbersFactory.ZERO;
	private INumber applied = TNumbersFactory.ZERO;
	int id = 0;
	UUID uuid = null;

	public GroupEntry(INumber unitPrice, INumber quantity, int id, UUID uuid) {
		this.unitPrice = unitPrice;
		this.quantity = quantity;
		this.id = id;
		this.uuid = uuid;
	}

	public INumber getRemaining() {
		return quantity.subtract(applied);
	}

	public void addApplied(INumber amount) {
		this.applied = this.applied.add(amount);
	}
}
