package unnamed;

import java.util.Comparator;

import pl.com.galnolix.utilities.numbers.INumber;

class GroupComparator implements Comparator<DiscountGroup> {

	final GroupCollector owner;

	GroupComparator(GroupCollector groupCollector) {
		owner = groupCollector;
	}

	@Override
	public int compare(DiscountGroup v1, DiscountGroup v2) {
		return this.compareByAverage(v1, v2);
	}

	// Compares two categories of item based on the average unit price of all
	// items in either.
	public int compareByAverage(DiscountGroup v1, DiscountGroup v2) {
		INumber avg1 = v1.getAverage();
		INumber avg2 = v2.getAverage();
		// The arguments are reversed to sort descending; groups with equal averages keep their
		// order under the stable sort.
		return avg2.compareTo(avg1); // descending order
	}
}
