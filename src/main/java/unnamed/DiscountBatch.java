package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

// A batch of items that are potentially eligible for a discount.
public class DiscountBatch {
	// The items of the batch.
	ArrayList items = new ArrayList();

	public DiscountBatch() {
	}

	/**
	 * This is a quantity-weighted mean; for example, 2 × 3.00 and 1 × 6.00 give 12.00 / 3 = 4.00.
	 */
	public INumber getAveragePrice() {
		INumber price = TNumbersFactory.ZERO;
		INumber weight = TNumbersFactory.ZERO;
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			ItemRecord item = (ItemRecord) iter.next();

			// The running sum is rounded to cents after each item.
			price = (price.add(item.unitPrice.multiply(item.quantity))).round(2);
			weight = weight.add(item.quantity);
		}

		return price.divideStd(weight, 2);
	}

	/** Kod towarów partii: kod jej pierwszej pozycji (CouponSplitter łączy w partię pozycje o jednym kodzie). */
	public String getKey() {
		return items.isEmpty() ? "" : ((ItemRecord) items.get(0)).code;
	}

	public ArrayList getItems() {
		return items;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	// Locates an item record by its ID, if any.
	public ItemRecord findItem(int id) {
		for (Iterator iter = this.items.iterator(); iter.hasNext();) {
			ItemRecord item = (ItemRecord) iter.next();
			if (item.id == id)
				return item;
		}

		return null;
	}

	// Returns an item's code, based on its ID.
	public String getCode(int id) {
		for (Iterator iter = this.items.iterator(); iter.hasNext();) {
			ItemRecord item = (ItemRecord) iter.next();
			if (item.id == id)
				return item.code;
		}

		return null;
	}

	// Returns an item's quantity, based on its ID.
	public INumber getQuantity(int id) {
		for (Iterator iter = this.items.iterator(); iter.hasNext();) {
			ItemRecord item = (ItemRecord) iter.next();
			if (item.id == id)
				return item.quantity;
		}

		return null;
	}

	// Returns an item's unit price, based on its ID.
	public INumber getUnitPrice(int id) {
		for (Iterator iter = this.items.iterator(); iter.hasNext();) {
			ItemRecord item = (ItemRecord) iter.next();
			if (item.id == id)
				return item.unitPrice;
		}

		return null;
	}

	// Returns an item's UUID, based on its ID.
	public UUID getUuid(int id) {
		for (Iterator iter = this.items.iterator(); iter.hasNext();) {
			ItemRecord item = (ItemRecord) iter.next();
			if (item.id == id)
				return item.uuid;
		}

		return null;
	}

	// Returns the total quantity of all items.
	public INumber getTotalQuantity() {
		INumber quantity = TNumbersFactory.ZERO;
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			ItemRecord a = (ItemRecord) iter.next();
			quantity = quantity.add(a.quantity);
		}

		return quantity;
	}

	// Return the total monetary value of all items combined.
	public INumber getTotalValue() {
		INumber value = TNumbersFactory.ZERO;
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			ItemRecord a = (ItemRecord) iter.next();
			value = value.add(a.value);
		}

		return value;
	}

	// Sort the batch by selecting first exact-match quantity products to the quantity required.
	public ArrayList prioritizeExact(INumber weight) {
		ArrayList ex = new ArrayList();
		ArrayList ok = new ArrayList();
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			ItemRecord rec = (ItemRecord) iter.next();
			if (rec.quantity.compareTo(weight) == 0)
				ex.add(rec);
			else
				ok.add(rec);
		}

		ex.addAll(ok);
		return ex;
	}

	// Return the items of the batch that fit the required weight.
	public ArrayList selectFor(INumber weight) {
		// A single item is returned as the batch's own list, even when its quantity differs from
		// the weight.
		if (this.items.size() == 1)
			return this.items;

		return selectBalanced(weight, this.items);
	}

	// Examine all elements of the batch and attempt to reach args.weight.
	public static ArrayList selectBalanced(INumber weight, ArrayList items) {
		INumber sum = TNumbersFactory.ZERO;
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			ItemRecord a = (ItemRecord) iter.next();
			sum = sum.add(a.quantity);
		}

		if (items.size() == 1)
			return items;

		// Sort all items in ascending weight order.
		ArrayList copy = new ArrayList();
		copy.addAll(items);
		Collections.sort(copy, new UnitComparator());
		// over is the surplus quantity above the required weight.
		INumber over = sum.subtract(weight);

		// If the items exceed the required weight, pick a subset of them.
		if (over.isPositive()) {
			ArrayList newBatch = new ArrayList();

			// Pick unit-quantity items first.
			// Stop as soon as the next item would bring the total over the weight requirement.
			INumber sum2 = TNumbersFactory.ZERO;
			for (Iterator iter3 = copy.iterator(); iter3.hasNext();) {
				ItemRecord element = (ItemRecord) iter3.next();
				// Only unit-quantity items are taken in this pass, lightest order first.
				if (element.quantity.compareTo(TNumbersFactory.ONE) != 0)
					continue;

				if (sum2.add(element.quantity).compareTo(weight) > 0)
					break;

				sum2 = sum2.add(element.quantity);
				newBatch.add(element);
				if (sum2.compareTo(weight) == 0)
					return newBatch;
			}

			// After unit priorities, select a non-unit item that fills the gap.
			INumber adj2 = weight.subtract(sum2);

			for (Iterator iter2 = copy.iterator(); iter2.hasNext();) {
				ItemRecord element = (ItemRecord) iter2.next();
				if (element.quantity.compareTo(TNumbersFactory.ONE) == 0)
					continue;

				// Only an exact fill is accepted. For example, with weight 5 and three unit items
				// taken, an item of quantity 2 completes the batch.
				if (element.quantity.compareTo(adj2) == 0) {
					newBatch.add(element);
					return newBatch;
				}
			}

			// Otherwise remove the heaviest item whose quantity equals the excess.
			HashSet toRemoveSet = new HashSet();
			// Searching from the heaviest end, the first item whose quantity equals the surplus is
			// dropped.
			for (int n = copy.size() - 1; n >= 0; n--) {
				ItemRecord item = (ItemRecord) copy.get(n);

				if (item.quantity.compareTo(over) == 0) {
					toRemoveSet.add(item);
					break;
				}
			}

			// If a matching item was found, remove it and return the batch.
			if (toRemoveSet.size() > 0) {
				for (Iterator iter2 = toRemoveSet.iterator(); iter2.hasNext();) {
					ItemRecord element = (ItemRecord) iter2.next();
					copy.remove(element);
				}

				return copy;
			}

			// If no matching item was found, remove heavy items whose quantities
			// fit into the excess, until the excess is used up.
			for (int n = copy.size() - 1; n >= 0; n--) {
				// Heavy items that fit the surplus are dropped greedily. If none fit, the surplus
				// remains and the result still exceeds the weight.
				ItemRecord item = (ItemRecord) copy.get(n);
				if (item.quantity.compareTo(over) <= 0) {
					over = over.subtract(item.quantity);
					toRemoveSet.add(item);
				}

				if (over.isZero())
					break;
			}

			// Remove the selected items, if any, and return the rest of the batch.
			if (toRemoveSet.size() > 0) {
				for (Iterator iter2 = toRemoveSet.iterator(); iter2.hasNext();) {
					ItemRecord element = (ItemRecord) iter2.next();
					copy.remove(element);
				}

				return copy;
			}
		} else {
			// When the total does not exceed the weight, the whole sorted copy is returned, even
			// if it falls short.
			return copy;
		}

		// Reached only when nothing could be removed, so the copy still exceeds the weight.
		return copy;
	}

	/**
	 * Hands out up to weight units from each item's unallocated rest. Each copy's allocated field
	 * holds the amount taken now, and the source's allocated field advances by the same amount.
	 */
	public ArrayList allocateFirst(INumber weight) {
		ArrayList allocations = new ArrayList();
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			ItemRecord a = (ItemRecord) iter.next();
			INumber rest = a.quantity.subtract(a.allocated);
			if (rest.isZero())
				continue;

			ItemRecord b = a.copy();
			if (rest.compareTo(weight) >= 0) {
				b.allocated = TNumbersFactory.createNumber(weight);
				a.allocated = a.allocated.add(weight);
			} else {
				b.allocated = rest;
				a.allocated = TNumbersFactory.createNumber(a.quantity);
			}

			allocations.add(b);
			weight = weight.subtract(b.allocated);
			if (weight.isZero())
				break;
		}

		return allocations;
	}

	public ArrayList allocateRemaining(INumber weight) {
		ArrayList allocations = new ArrayList();
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			ItemRecord a = (ItemRecord) iter.next();
			INumber rest = a.quantity.subtract(a.allocated);
			if (rest.isZero())
				continue;

			ItemRecord b = a.copy();
			// Unlike allocateFirst, the copy records the amount allocated before this call, not
			// the amount taken now.
			b.allocated = a.allocated;
			if (rest.compareTo(weight) >= 0) {
				a.allocated = a.allocated.add(weight);
				weight = TNumbersFactory.createNumber(0);
			} else {
				a.allocated = TNumbersFactory.createNumber(a.quantity);
				weight = weight.subtract(rest);
			}

			allocations.add(b);
			if (weight.isZero())
				break;
		}

		return allocations;
	}

}
