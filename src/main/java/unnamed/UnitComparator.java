/*
 * Orders item records by quantity, smallest first, as selectBalanced needs when it scans from
 * lightest to heaviest.
 */
package unnamed;

import java.util.Comparator;

class UnitComparator implements Comparator<ItemRecord> {
	@Override
	public int compare(ItemRecord v1, ItemRecord v2) {
		return compareByQuantity(v1, v2);
	}

	public int compareByQuantity(ItemRecord v1, ItemRecord v2) {
		return v1.quantity.compareTo(v2.quantity); // ascending order
	}
}
