/*
 * Gathers the entries that share one code and hands out slices of their remaining quantity. take
 * walks the entries in insertion order and draws up to maxLimit units across them. It marks each
 * draw as applied on its entry and records it as an AllocationLine. getTotalRemaining and
 * getAverage read the same entries, so every take lowers later remaining totals.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class DiscountGroup {
	String key = null;
	private ArrayList entries = new ArrayList();

	public DiscountGroup(String key) {
		this.key = key;
	}

	public ArrayList getEntries() {
		return this.entries;
	}

	/**
	 * Plain mean of the entries' unit prices, not weighted by quantity: prices 10 and 20 give 15
	 * whatever the quantities, and an empty group averages zero.
	 */
	public INumber getAverage() {
		INumber sum = TNumbersFactory.ZERO;
		for (Iterator iter = entries.iterator(); iter.hasNext();) {
			GroupEntry element = (GroupEntry) iter.next();
			sum = sum.add(element.unitPrice);
		}

		if (entries.size() > 0)
			return sum.divideStd(TNumbersFactory.createNumber(entries.size()), 2);
		else
			return TNumbersFactory.ZERO;
	}

	public INumber getTotalRemaining() {
		INumber sum = TNumbersFactory.ZERO;
		for (Iterator iter = entries.iterator(); iter.hasNext();) {
			GroupEntry element = (GroupEntry) iter.next();
			sum = sum.add(element.getRemaining());
		}

		return sum;
	}

	public GroupSlice take(INumber maxLimit) {
		INumber total = TNumbersFactory.ZERO;
		INumber discount = TNumbersFactory.ZERO;
		ArrayList allocations = new ArrayList();

		for (Iterator iter = entries.iterator(); iter.hasNext();) {
			GroupEntry entry = (GroupEntry) iter.next();
			if (!entry.getRemaining().isPositive())
				continue;

			DiscountGroup group = null;
			INumber amount = null;
			if (entry.getRemaining().compareTo(maxLimit) > 0)
				amount = maxLimit;
			else
				amount = entry.getRemaining();

			// Caps the draw at what the slice still lacks: with maxLimit 3 and 2 already taken, an
			// entry with 5 remaining yields 1.
			if (amount.compareTo(maxLimit.subtract(total)) > 0)
				amount = maxLimit.subtract(total);

			// Sums unit price times amount, each product rounded to 2 places, and passes the sum
			// to GroupSlice as its discount argument.
			discount = discount.add((entry.unitPrice.multiply(amount)).round(2));
			total = total.add(amount);
			entry.addApplied(amount);

			allocations.add(new AllocationLine(entry.id, amount, entry.unitPrice.multiply(amount), entry.uuid, entry.quantity));
			if (total.compareTo(maxLimit) == 0) {
				if (allocations.size() > 0)
					return new GroupSlice(allocations, discount);
				else
					return null;
			}
		}

		// A partial slice is returned only if something was drawn, and taking nothing yields null.
		if (total.compareTo(maxLimit) < 0 && total.isPositive()) {
			if (allocations.size() > 0)
				return new GroupSlice(allocations, discount);
			else
				return null;
		}

		return null;
	}
}
