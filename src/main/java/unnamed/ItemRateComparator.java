package unnamed;

import java.util.Comparator;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class ItemRateComparator implements Comparator<AllocationLine> {

	@Override
	public int compare(AllocationLine v1, AllocationLine v2) {
		return this.compareByTotal(v1, v2);
	}

	// Puts lines whose total equals one before the others.
	public int compareByTotal(AllocationLine v1, AllocationLine v2) {
		INumber sum1 = v1.getTotal();
		INumber sum2 = v2.getTotal();
		// Only a total of exactly one ranks first. Two lines on the same side compare equal, so the
		// stable Collections.sort keeps their merge order.
		if (sum1.compareTo(TNumbersFactory.ONE) == 0)
			return sum2.compareTo(TNumbersFactory.ONE) == 0 ? 0 : -1;

		if (sum2.compareTo(TNumbersFactory.ONE) == 0)
			return 1;

		return 0;
	}
}
