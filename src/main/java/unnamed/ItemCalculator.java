package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class ItemCalculator {

	// Tests a promotion rule's configuration.
	public static boolean isValid(PromotionRule promoRule) {
		// The required quantity must be present and positive, because build uses its integer value
		// as the size of each set.
		if (promoRule.getAmount() == null || !promoRule.getAmount().isPositive())
			return false;

		// The threshold must be present and positive, because it is both the bar a set's gross
		// value must pass and the discount expected per set.
		if (promoRule.getThreshold() == null || !promoRule.getThreshold().isPositive())
			return false;

		return true;
	}

	// Computes a discount based on the promotion rule and the current transaction.
	// The matching items are selected first and the discount is then allocated to them.
	public static DiscountContext calculate(PromotionRule promoRule, MutableTransaction transaction,
	                                        ItemFilter filter, Logger log) throws DiscountException2 {
		ItemMatcher matcher = MatcherFactory.createMatcher(promoRule, true);

		ArrayList batches = null;
		// The returned list holds ItemRecord elements, which build casts them to; the rule's
		// multiple flag is passed on to the selection.
		batches = ItemDiscountCalculator.selectItemsMatchingDocument(promoRule, transaction, filter, promoRule.isMultiple(), matcher);

		DiscountContext discountInfo = null;
		discountInfo = build(promoRule, batches, transaction);
		return discountInfo;
	}

	// Allocates discounts - if applicable - to a batch or batches of matching items.
	private static DiscountContext build(PromotionRule promoRule, ArrayList batches, MutableTransaction transaction) {
		// Retrieve the discount calculation parameters.
		INumber quantity = promoRule.getAmount();

		// Parameter 9 holds both the number passed on with the result and the limit of sets.
		int maxQuantity = 0;
		// This is the default cap on the number of sets when the rule has no parameter 9.
		INumber maxLimit = TNumbersFactory.createNumber(9999);

		// Only non-empty text is parsed; text that is not an integer makes Integer.parseInt throw
		// NumberFormatException out of build.
		if (promoRule.getParameter(9) != null
				&& promoRule.getParameter(9).getText().length() > 0)
			maxQuantity = Integer.parseInt(promoRule.getParameter(9).getText());

		// When parameter 9 exists, its number replaces the cap even if its text was empty and
		// maxQuantity stayed zero.
		if (promoRule.getParameter(9) != null)
			maxLimit = promoRule.getParameter(9).getNumber();

		INumber threshold = promoRule.getThreshold();
		// Type 1 builds sets of whole quantities; every other type builds sets of single units
		// from distinct groups.
		boolean fixed = promoRule.getType() == 1;

		// Make a note of the full gross value of the items eligible for a discount.
		GroupCollector collector = new GroupCollector();
		INumber totalGross = TNumbersFactory.ZERO;

		// Collect the matching items into groups by their code.
		for (Iterator iter = batches.iterator(); iter.hasNext();) {
			ItemRecord record = (ItemRecord) iter.next();
			collector.add(record.id, record.code, record.unitPrice, record.unitNet, record.quantity, record.uuid);
			totalGross = totalGross.add(record.value);
		}

		// The gross value must strictly exceed the threshold; equal or lower yields no discount.
		if (totalGross.compareTo(threshold) <= 0)
			return null;

		// Unless the rule is fixed, there must be at least as many groups as items required.
		if (!fixed && collector.size() < quantity.asInt())
			return null;

		// Sort the collected groups by average price, highest first.
		collector.sortGroups();

		ArrayList groups = new ArrayList();

		// Fixed promotions take whole quantities from the groups, others take single items.
		if (fixed) {
			// For example, quantity 3 and a cap of 2 give at most two sets of three units each.
			groups = collector.takeFull(quantity.asInt(), maxLimit.asInt());
		} else {
			groups = collector.takeSingles(quantity.asInt(), maxLimit.asInt());
		}

		// A null result means the rule gives no discount, so callers must handle null.
		if (groups.size() == 0)
			return null;

		// The batches list is passed on as the splitter's tax groups.
		return allocate(groups, threshold, maxQuantity, transaction, batches);
	}

	// Allocate a discount to an ordered batch of items.
	private static DiscountContext allocate(ArrayList groups, INumber threshold, int maxSetCount,
	                                        MutableTransaction transaction, ArrayList taxGroups) {
		// Keep every allocation set whose gross value exceeds the threshold
		// and distribute the excess over its lines as a discount.
		ArrayList validSets = new ArrayList();
		INumber discountThreshold = TNumbersFactory.createNumber(0);
		for (Iterator iter0 = groups.iterator(); iter0.hasNext();) {
			AllocationSet set = (AllocationSet) iter0.next();
			INumber gross = TNumbersFactory.ZERO;
			INumber discount = TNumbersFactory.ZERO;
			INumber partialThreshold = TNumbersFactory.ZERO;
			List slices = set.slices;
			for (Iterator iter = slices.iterator(); iter.hasNext();) {
				GroupSlice slice = (GroupSlice) iter.next();
				// A slice total is unit price × amount, rounded to cents per entry.
				gross = gross.add(slice.getTotal());
			}

			// An allocation group may be considered for further processing
			// provided that its gross value exceeds the threshold.
			if (gross.compareTo(threshold) > 0) {
				// For example, a set gross of 30.00 and a threshold of 10.00 give a target of
				// 20.00. Each line's discount is its original value minus its share, so the set's
				// discount totals 10.00 when the shares sum to the target.
				validSets.add(set);
				INumber targetValue = gross.subtract(threshold);
				ArrayList allocatedLines = null;
				try {
					CouponSplitter splitter = null;
					ArrayList items = new ArrayList();
					splitter = new CouponSplitter(transaction.getPolicy(), taxGroups, transaction.getRoundingMode());
					for (Iterator iter2 = slices.iterator(); iter2.hasNext();) {
						GroupSlice slice = (GroupSlice) iter2.next();
						for (Iterator iter = slice.getAllocations().iterator(); iter.hasNext();) {
							AllocationLine line = (AllocationLine) iter.next();
							ItemRecord record = splitter.takeItem(line.getId());
							items.add(new BasketItem(line.taken, record.unitPrice, line.originalValue, record.unitNet, record.taxRate, record.id, record.uuid));
						}
					}
					allocatedLines = ItemDiscountCalculator.distributeDiscount(items, new ArrayList(), targetValue, transaction.getPolicy(), true,
					                                                          transaction.isRoundingEnabled());
				} catch (DiscountException2 e) {
					// When distribution fails, the set is dropped from validSets so it does not
					// count toward the expected discount.
					e.printStackTrace();
					validSets.remove(set);
				}

				if (allocatedLines != null) {
					for (Iterator iter = allocatedLines.iterator(); iter.hasNext();) {
						AllocatedDiscount allocated = (AllocatedDiscount) iter.next();
						for (Iterator iter2 = slices.iterator(); iter2.hasNext();) {
							GroupSlice slice = (GroupSlice) iter2.next();
							for (Iterator iter3 = slice.getAllocations().iterator(); iter3.hasNext();) {
								AllocationLine line = (AllocationLine) iter3.next();
								if (allocated.getId().intValue() == line.getId()) {
									INumber value = line.getOriginalValue().subtract(allocated.getValue());
									line.setDiscountValue(value.round(2));
									discount = discount.add(line.getDiscountValue());
								}
							}
						}
					}
				}
			}
		}

		// Only sets above the threshold count toward the set count and the expected discount.
		groups = validSets;

		int allocationGroupCount = groups.size();
		if (allocationGroupCount == 0)
			return null;

		// Merge the lines of all allocation sets by item ID.
		ArrayList collapsedGroups = new ArrayList();
		INumber allocatedAmount = TNumbersFactory.createNumber(0);
		for (Iterator iter0 = groups.iterator(); iter0.hasNext();) {
			AllocationSet set = (AllocationSet) iter0.next();
			for (Iterator iter = set.slices.iterator(); iter.hasNext();) {
				GroupSlice slice = (GroupSlice) iter.next();
				for (Iterator iter2 = slice.getAllocations().iterator(); iter2.hasNext();) {
					AllocationLine line = (AllocationLine) iter2.next();
					boolean isNew = true;
					for (Iterator iter3 = collapsedGroups.iterator(); iter3.hasNext();) {
						AllocationLine group = (AllocationLine) iter3.next();
						// Lines of the same item from different sets are summed into the single
						// copy kept for that ID.
						if (line.getId() == group.getId()) {
							isNew = false;
							INumber totalValue = line.getValue().add(group.getValue());
							group.setComputedValue(totalValue.round(2));
							totalValue = line.getDiscountValue().add(group.getDiscountValue());
							group.setDiscountValue(totalValue.round(2));
							totalValue = line.getTaken().add(group.getTaken());
							group.setTaken(totalValue);
						}
					}

					// A copy is stored so that merging never alters the per-set lines.
					if (isNew)
						collapsedGroups.add(line.copy());
				}
			}
		}

		// Count the total discount applied to all groups.
		INumber totalDiscount = TNumbersFactory.createNumber(0);
		for (Iterator iter = collapsedGroups.iterator(); iter.hasNext();) {
			AllocationLine line = (AllocationLine) iter.next();
			totalDiscount = totalDiscount.add(line.discountValue);
		}

		// Spread any difference between the expected and the allocated discount over the lines.
		INumber remainder = threshold.multiply(TNumbersFactory.createNumber(groups.size()));
		remainder = remainder.subtract(totalDiscount);
		if (!remainder.isZero()) {
			INumber buffer = remainder;
			// Lines whose source quantity is one sort first, so they get the first chance to
			// absorb the whole remainder.
			Collections.sort(collapsedGroups, new ItemRateComparator());
			// The loop stops once the buffer rounds to zero at four places; each pass over the
			// lines moves at most 0.01 per line.
			while (!buffer.round(4).isZero()) {
				for (Iterator iter = collapsedGroups.iterator(); iter.hasNext();) {
					AllocationLine line = (AllocationLine) iter.next();
					if (buffer.round(4).isZero())
						break;

					// A line with exactly one unit taken takes the entire remainder at once, as
					// long as its original value plus the remainder stays positive.
					if (!(line.getTaken().compareTo(TNumbersFactory.ONE) != 0 || !line.getOriginalValue().add(buffer).isPositive())) {
						line.setDiscountValue(line.getDiscountValue().add(buffer));
						line.setComputedValue(line.getValue().subtract(buffer));
						buffer = TNumbersFactory.createNumber(0);
						continue;
					}

					// For a negative remainder, 0.01 of discount is taken back from each line
					// whose original value exceeds 0.01.
					if (buffer.isNegative()) {
						if (!line.getOriginalValue().subtract(TNumbersFactory.createNumber(0.01)).isPositive())
							continue;

						line.setDiscountValue(line.getDiscountValue().subtract(TNumbersFactory.createNumber(0.01)));
						line.setComputedValue(line.getValue().add(TNumbersFactory.createNumber(0.01)));
						buffer = buffer.add(TNumbersFactory.createNumber(0.01));
						continue;
					}

					// For a positive remainder, 0.01 more discount goes to each line in turn.
					line.setDiscountValue(line.getDiscountValue().add(TNumbersFactory.createNumber(0.01)));
					line.setComputedValue(line.getValue().subtract(TNumbersFactory.createNumber(0.01)));
					buffer = buffer.subtract(TNumbersFactory.createNumber(0.01));
				}
			}
		}

		// Generate a discount item for each merged line.
		ArrayList discountItems = new ArrayList();
		ArrayList pointDiscounts = new ArrayList();
		for (Iterator iter = collapsedGroups.iterator(); iter.hasNext();) {
			AllocationLine line = (AllocationLine) iter.next();
			Discount promoRate = null;
			// The rate is the line's value after its discount.
			promoRate = AmountFactory.create(ValueType.VALUE, line.getValue());

			DiscountItem item = new DiscountItem(line.getId(), line.getTaken(), line.uuid);
			ArrayList referenceList = new ArrayList();
			referenceList.add(item);
			DiscountRule discount = new DiscountRule(promoRate, referenceList);

			try {
				// Both amounts are rounded to four places before comparing; the applied amount is
				// set only when the line total is larger.
				if (line.getTotal().round(4).compareTo(((DiscountItem) referenceList.get(0)).getAmount().round(4)) > 0)
					discount.setAppliedAmount(((DiscountItem) referenceList.get(0)).getAmount());
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			discountItems.add(discount);
		}

		// The point-discount list is always empty here.
		return new DiscountContext(discountItems, pointDiscounts, allocationGroupCount, maxSetCount);
	}
}
