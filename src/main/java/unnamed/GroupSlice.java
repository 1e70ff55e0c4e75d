/*
 * Pairs the allocation lines drawn from one group in a single take with the summed value of those
 * lines, which the constructor stores as total.
 */
package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class GroupSlice {
	ArrayList allocations = null;
	private INumber total = TNumbersFactory.ZERO;

	public GroupSlice(ArrayList allocations, INumber implicitDiscount) {
		this.allocations = allocations;
		this.total = implicitDiscount;
	}

	public INumber getTotal() {
		return this.total;
	}

	public ArrayList getAllocations() {
		return this.allocations;
	}
}
