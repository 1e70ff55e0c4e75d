/*
 * Groups items by code and cuts them into fixed-size discount sets. add puts each item into the
 * DiscountGroup with a matching key, and sortGroups orders the groups by average unit price,
 * highest first. takeFull or takeSingles then draws from the groups. Both drain remaining
 * quantities, so the order of the groups decides which items land in sets.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class GroupCollector {
	private ArrayList groups = new ArrayList();

	public void add(int id, String code, INumber unitPrice, INumber originalValue, INumber quantity, UUID uuid) {
		DiscountGroup group = findGroup(code);
		if (group == null) {
			group = new DiscountGroup(code);
			this.groups.add(group);
		}

		group.getEntries().add(new GroupEntry(unitPrice, quantity, id, uuid));
	}

	private DiscountGroup findGroup(String code) {
		for (Iterator iter = this.groups.iterator(); iter.hasNext();) {
			DiscountGroup group = (DiscountGroup) iter.next();
			if (group.key.compareTo(code) == 0)
				return group;
		}

		return null;
	}

	public int size() {
		return this.groups.size();
	}

	// Builds up to maxValue sets of maxWeight units, taking whole quantities from the groups in turn.
	public ArrayList takeFull(int maxWeight, int maxValue) {
		ArrayList allocationSets = new ArrayList();
		ArrayList temp = new ArrayList();
		int total = 0;

		int x = maxWeight;

		int sets = 0;
		for (Iterator iter2 = groups.iterator(); iter2.hasNext();) {
			DiscountGroup group = (DiscountGroup) iter2.next();
			// u is how many units the current set still needs, and a take happens only when the
			// group can fill all of them, otherwise u drops by one and the check repeats. For
			// example, with maxWeight 3 and a group holding 2, u goes from 3 to 2, takes 2, and
			// the next group starts with u = 1.
			int u = maxWeight - total;
			while (group.getTotalRemaining().compareTo(TNumbersFactory.ONE) >= 0) {
				if (group.getTotalRemaining().compareTo(TNumbersFactory.createNumber(u)) >= 0 && u > 0) {
					GroupSlice a = group.take(TNumbersFactory.createNumber(u));
					total += u;
					temp.add(a);
				} else {
					u--;
					continue;
				}

				if (total == maxWeight) {
					ArrayList allocationGroups = new ArrayList();
					for (Iterator iter = temp.iterator(); iter.hasNext();) {
						GroupSlice element = (GroupSlice) iter.next();
						allocationGroups.add(element);
					}

					// Sets beyond maxValue are still built and their quantities stay applied to
					// the entries, but they are not returned.
					if (sets < maxValue) {
						allocationSets.add(new AllocationSet(allocationGroups));
						sets++;
					}

					// Resetting total and u starts the next set inside the same group.
					temp.clear();
					total = 0;
					u = maxWeight;
					continue;
				}
			}
		}

		return allocationSets;
	}

	// Builds up to maxValue sets of maxWeight items, taking one unit from each group per item.
	public ArrayList takeSingles(int maxWeight, int maxValue) {
		ArrayList allocationSets = new ArrayList();
		int sets = 0;
		while (true) {
			ArrayList temp = new ArrayList();
			// Each pass takes one unit from each group in sorted order, so one set holds units
			// from distinct groups, and the pass stops once maxWeight units are collected.
			for (int n = 0; n < groups.size(); n++) {
				GroupSlice a = ((DiscountGroup) groups.get(n)).take(TNumbersFactory.ONE);
				if (a == null)
					continue;

				temp.add(a);
				if (temp.size() == maxWeight)
					break;
			}

			// An incomplete pass ends the loop, and the units taken in it stay applied to their
			// entries.
			if (temp.size() == maxWeight && sets < maxValue) {
				allocationSets.add(new AllocationSet(temp));
				sets++;
				continue;
			} else {
				break;
			}
		}

		return allocationSets;
	}

	public void sortGroups() {
		Collections.sort(this.groups, new GroupComparator(this));
	}
}
