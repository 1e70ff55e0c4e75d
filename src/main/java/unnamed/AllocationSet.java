/*
 * Wraps the list of GroupSlice objects that together form one discount set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

class AllocationSet {
	List slices = new ArrayList();

	AllocationSet(List slices) {
		this.slices = slices;
	}
}
