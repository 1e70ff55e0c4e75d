/*
 * Searches for a way to split basket items so that a discount spread by ItemDiscountCalculator
 * equals a target value, then writes the chosen split back onto ItemRecords. splitItems and
 * splitSingle produce an ItemSplit holding SplitEntry lists, and groupByKey rebuilds such splits
 * from flagged records, keyed by uuid text. applySplit consumes the updated, replaced and parts
 * lists: it changes quantities in place and appends new records for added parts. countSplit and
 * logSplitFailure report on the number of split-added records, with 30 as the warning threshold.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class DiscountSplitter {
    // Looks for a split of one basket item after which the distributed discount equals the expected value
    public static ItemSplit splitItems(ArrayList items, INumber value, INumber amount, boolean source, boolean ruleSplit) {
        // sideSplit gathers the SplitEntry records handed to the returned ItemSplit; other keeps
        // the remainder value from the first attempt and feeds the tenth-path balance check below.
        ArrayList sideSplit = new ArrayList();
        INumber other = TNumbersFactory.createNumber(0);

        // First attempt, single item only: split off exactly amount units when that leaves a
        // positive rest, and accept the split when the discount spread over the split part alone
        // equals value exactly, with no rounding. Example: quantity 5 and amount 2 give a part of
        // 2 and a remainder entry of 3.
        if (items != null && items.size() == 1) {
            if (amount.isPositive()) {
                if (((BasketItem) items.get(0)).quantity.subtract(amount).isPositive()) {
                    BasketItem processed = ((BasketItem) items.get(0)).copy();
                    INumber baseValue = processed.price.multiply(amount);
                    BasketItem split = new BasketItem(
                            amount, processed.price, baseValue, processed.grossPrice, processed.minPrice, processed.index, processed.itemKey
                    );

                    INumber rest = processed.quantity.subtract(amount);
                    INumber restValue = processed.price.multiply(rest);
                    // If this attempt fails, other and the remainder entry already in sideSplit
                    // stay set and carry into the search below.
                    other = restValue;

                    ArrayList txtItems = new ArrayList();
                    txtItems.add(split);

                    SplitEntry entry = new SplitEntry(processed.index, processed.itemKey, rest, true);
                    entry.setRemainder(true);
                    sideSplit.add(entry);

                    INumber rebate = ItemDiscountCalculator.distributeDiscountTotal(
                            txtItems, new ArrayList(), value, DiscountPolicy.VDPR_STANDARD_WITH_SPLIT_ITEMS, true, ruleSplit
                    );

                    if (value.compareTo(rebate) == 0) {
                        return new ItemSplit(processed, amount, sideSplit, source);
                    }
                }
            }
        }

        // itemList holds the items before position i, so each trial basket keeps the original
        // order: earlier items, the split-off part, the rest, then later items.
        ArrayList<BasketItem> itemList = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            BasketItem rawItem = (BasketItem) items.get(i);
            BasketItem processed = rawItem.copy();

            INumber bestBegin = processed.quantity;
            // With a single item and a positive amount, the search starts from amount instead of
            // from the item's quantity.
            if (items.size() == 1 && amount.isPositive()) {
                bestBegin = amount;
            }
            // Quantities of one or less are not split here; their copies pass straight into
            // itemList.
            if (bestBegin.compareTo(TNumbersFactory.ONE) > 0) {
                List txtItems = new ArrayList();
                // txtItems is a subList view of the items after position i and is placed last in
                // every trial basket.
                if (i < items.size()) {
                    txtItems = items.subList(i + 1, items.size());
                }

                ArrayList split = new ArrayList();
                INumber bestQuantity = bestBegin;

                // The quantity counts as whole when it rounds to an integer at three decimals, so
                // 2.0004 takes the unit path and 1.25 takes the tenth path.
                if (!bestQuantity.round(3).isIntegral()) {
                    // fractional quantity: split off growing 0.1 portions
                    int iterator = 1;
                    // Each pass splits 0.1 × iterator off the full quantity, not off the previous
                    // rest; for 1.25 the parts are 0.1, 0.2 … 1.2, with rests from 1.15 down to
                    // 0.05.
                    while (bestQuantity.compareTo(TNumbersFactory.createNumber(0.1 * iterator)) > 0) {
                        INumber rest = bestQuantity.subtract(TNumbersFactory.createNumber(0.1 * iterator));
                        INumber splitValue = processed.price.multiply(TNumbersFactory.createNumber(0.1 * iterator));

                        BasketItem splitItem = new BasketItem(
                                TNumbersFactory.createNumber(0.1 * iterator), processed.price,
                                splitValue, processed.grossPrice,
                                processed.minPrice, processed.index, processed.itemKey
                        );
                        split.add(splitItem);

                        SplitEntry entry = new SplitEntry(
                                processed.index, processed.itemKey,
                                TNumbersFactory.createNumber(0.1 * iterator), true
                        );

                        INumber restValue = processed.price.multiply(rest);
                        BasketItem restItem = new BasketItem(
                                rest, processed.price, restValue, processed.grossPrice,
                                processed.minPrice, processed.index, processed.itemKey
                        );

                        ArrayList txtSplitItems = new ArrayList();
                        txtSplitItems.addAll(itemList);
                        txtSplitItems.addAll(split);
                        txtSplitItems.add(restItem);
                        txtSplitItems.addAll(txtItems);

                        INumber calculated = ItemDiscountCalculator.distributeDiscountTotal(
                                txtSplitItems, new ArrayList(), value,
                                DiscountPolicy.VDPR_STANDARD_WITH_SPLIT_ITEMS, true, ruleSplit
                        );

                        // A trial is accepted only if the discount matches value at two decimals
                        // and the trial's base values plus other equal the raw item's gross price
                        // times its quantity, also at two decimals.
                        INumber valueBefore = ItemDiscountCalculator.sumBaseValue(txtSplitItems);
                        INumber ba = valueBefore.add(other);
                        INumber bb = rawItem.grossPrice.multiply(
                                rawItem.quantity
                        );
                        if (value.round(2).compareTo(calculated.round(2)) == 0 && ba.round(2).compareTo(bb.round(2)) == 0) {
                            sideSplit.add(entry);
                            // Reversing puts this entry before any remainder entry left from the
                            // first attempt.
                            Collections.reverse(sideSplit);
                            return new ItemSplit(processed, rest, sideSplit, source);
                        } else {
                            // Only this pass's single part is dropped; the next pass builds a
                            // larger part from scratch.
                            split.clear();
                        }
                        bestQuantity = bestQuantity.subtract(
                                TNumbersFactory.createNumber(0.1 * iterator)
                        ).add(
                                TNumbersFactory.createNumber(0.1 * iterator)
                        );
                        if (bestQuantity.compareTo(TNumbersFactory.createNumber(0.1 * iterator)) <= 0) {
                            break;
                        }
                        iterator++;
                    }
                } else {
                    // whole quantity: split off single units
                    int sideStart = sideSplit.size();
                    while (bestQuantity.compareTo(TNumbersFactory.ONE) > 0) {
                        bestQuantity = bestQuantity.subtract(TNumbersFactory.ONE);

                        INumber splitValue = processed.price.multiply(TNumbersFactory.ONE);
                        BasketItem splitItem = new BasketItem(
                                TNumbersFactory.ONE, processed.price, splitValue,
                                processed.grossPrice, processed.minPrice, processed.index, processed.itemKey
                        );
                        split.add(splitItem);
                        // One entry per split-off unit, kept in step with split and dropped if this item finds no split.
                        sideSplit.add(new SplitEntry(processed.index, processed.itemKey, TNumbersFactory.ONE, true));

                        INumber restValue = processed.price.multiply(bestQuantity);
                        BasketItem restItem = new BasketItem(
                                bestQuantity, processed.price, restValue,
                                processed.grossPrice, processed.minPrice, processed.index, processed.itemKey
                        );
                        ArrayList splitItems = new ArrayList();
                        splitItems.addAll(itemList);
                        splitItems.addAll(split);
                        splitItems.add(restItem);
                        splitItems.addAll(txtItems);
                        INumber calculated = ItemDiscountCalculator.distributeDiscountTotal(
                                splitItems,
                                new ArrayList(),
                                value,
                                DiscountPolicy.VDPR_STANDARD_WITH_SPLIT_ITEMS, true, ruleSplit
                        );

                        // Unlike the tenth path, only the rounded discount must match here; no
                        // base-value balance is checked.
                        if (value.round(2).compareTo(calculated.round(2)) == 0) {
                            Collections.reverse(sideSplit);

                            return new ItemSplit(processed, bestQuantity, sideSplit, source);
                        }
                        if (bestQuantity.compareTo(TNumbersFactory.ONE) <= 0) {
                            break;
                        }
                    }
                    // Entries added for this item are removed when none of its trials matched, and
                    // earlier entries stay in place.
                    sideSplit.subList(sideStart, sideSplit.size()).clear();
                }
                // Once the item has been searched, the original object rather than the copy joins
                // later trial baskets.
                itemList.add(rawItem);
            } else {
                itemList.add(processed);
            }
        }
        // null means that no trial on any item produced the target discount.
        return null;
    }

    /**
     * Builds an ItemSplit without checking any discount: the copy keeps the whole item, and a
     * single entry records quantity minus amount. Nothing checks that amount is below the
     * quantity, so that entry's quantity can be zero or negative.
     */
    public static ItemSplit splitSingle(BasketItem item, INumber amount, boolean rule) {
        BasketItem split = item.copy();
        INumber rest = split.quantity.subtract(amount);

        ArrayList sideSplit = new ArrayList();
        SplitEntry entry = new SplitEntry(split.index, split.itemKey, rest, true);
        sideSplit.add(entry);

        return new ItemSplit(split, amount, sideSplit, rule);
    }

    /**
     * Writes an ItemSplit onto records found by index in source. Updated entries and non-added
     * parts set the quantity in place and recompute value and extra at two decimals; for example,
     * quantity 0.75 at unitPrice 3.99 gives 2.9925, stored as 2.99. Replaced entries only set the
     * flag, and added parts become copies appended to items.
     */
    public static DiscountSummary applySplit(ArrayList items, CouponSplitter source, ItemSplit target) {
        for (SplitEntry item : (ArrayList<SplitEntry>) target.updated) {
            ItemRecord itemRecord = source.findItem(item.index);
            itemRecord.quantity = item.quantity;
            itemRecord.value = itemRecord.quantity.multiply(
                    itemRecord.unitPrice
            ).round(2);

            itemRecord.extra = itemRecord.quantity.multiply(
                    itemRecord.unitNet
            ).round(2);

            itemRecord.quantityChanged = true;
        }
        for (SplitEntry item : (ArrayList<SplitEntry>) target.replaced) {
            source.findItem(item.index).replaced = true;
        }
        // Parts not marked added replace the quantity of an existing record, handled the same way
        // as updated entries.
        for (SplitEntry item : (ArrayList<SplitEntry>) target.parts) {
            if (!item.added) {
                ItemRecord itemRecord = source.findItem(item.index);
                itemRecord.quantity = item.quantity;
                itemRecord.value = itemRecord.quantity.multiply(
                        itemRecord.unitPrice
                ).round(2);

                itemRecord.extra = itemRecord.quantity.multiply(
                        itemRecord.unitNet
                ).round(2);

                itemRecord.quantityChanged = true;;
            }
        }

        // i counts only added parts and offsets each new id from source.getItemCount(), which is
        // read again on every pass; with a count of 5 and two added parts, the ids are 5 and 6 if
        // that count stays the same.
        int i = 0;
        for (SplitEntry item : (ArrayList<SplitEntry>) target.parts) {
            if (item.added) {
                ItemRecord itemRecord = source.findItem(item.index);
                ItemRecord splitItem = itemRecord.copy();

                splitItem.quantity = item.quantity;
                splitItem.value = splitItem.quantity.multiply(splitItem.unitPrice).round(2);
                splitItem.extra = splitItem.quantity.multiply(splitItem.unitNet).round(2);
                splitItem.splitAdded = true;
                splitItem.id = source.getItemCount()+i;
                // The copy starts unreplaced and marked splitAdded, so groupByKey later files it
                // under parts as an added entry.
                splitItem.replaced = false;
                splitItem.remainder = item.isRemainder();

                items.add(splitItem);
                i++;
            }
        }
        // Every call returns the same outcome constant, PRZELICZ_JESZCZE_RAZ, whatever the entries
        // held.
        return new DiscountSummary(RuleOutcome.PRZELICZ_JESZCZE_RAZ);
    }

    /**
     * Builds ItemSplits keyed by uuid.toString(), filling the updated, replaced and parts lists
     * that applySplit reads. Unflagged records are skipped. An empty list gives an empty map.
     */
    public static HashMap groupByKey(ArrayList items) {
        // codes remembers which uuids already got their zero-quantity replaced entry, so each uuid
        // gets at most one.
        HashMap data = new HashMap();
        HashSet codes = new HashSet();
        for (ItemRecord item : (ArrayList<ItemRecord>) items) {
            if (item.splitAdded || item.quantityChanged || item.replaced) {
                ItemSplit split = (ItemSplit) data.get(item.uuid.toString());
                if (split == null) {
                    split = new ItemSplit();
                }
                // Flags are checked in the order replaced, splitAdded, quantityChanged, and a
                // record with several flags is filed only under the first. Example: with one uuid,
                // a replaced record of quantity 3 and a split-added record of quantity 1 give
                // replaced [one zero entry] and parts [3 not added, 1 added].
                if (item.replaced) {
                    if (!codes.contains(item.uuid.toString())) {
                        split.replaced.add(new SplitEntry(item.id, item.uuid, TNumbersFactory.ZERO, false));
                        codes.add(item.uuid.toString());
                    }
                    SplitEntry entry = new SplitEntry(item.id, item.uuid, item.quantity, false);
                    entry.setRemainder(item.remainder);
                    split.parts.add(entry);
                } else if (item.splitAdded) {
                    SplitEntry entry = new SplitEntry(item.id, item.uuid, item.quantity, true);
                    entry.setRemainder(item.remainder);
                    split.parts.add(entry);
                } else if (item.quantityChanged) {
                    split.updated.add(new SplitEntry(item.id, item.uuid, item.quantity, false));
                }
                // Putting on every flagged record is harmless for an existing key, because the
                // same ItemSplit object is put back.
                data.put(item.uuid.toString(), split);
            }
        }
        return data;
    }

    /**
     * Counts records with splitAdded set; logSplitFailure compares this count against 30.
     */
    public static int countSplit(ArrayList items) {
        int count = 0;
        for (ItemRecord item : (ArrayList<ItemRecord>) items) {
            if (item.splitAdded) {
                count++;
            }
        }
        return count;
    }

    public static void logSplitFailure(Logger logger, PromotionRule rule, RuleOutcome reason, ArrayList items) {
        // With a null rule the text becomes " [ruleId =null] ", so the message can still be built.
        String code = rule == null ? "" : CodeMapper.describe(rule.getKind());

        code = code.toLowerCase()+" [ruleId ="+(rule == null ? null : rule.getRuleId())+"] ";
        // This reason always logs and returns before the count check.
        if (reason == RuleOutcome.NIE_UDALO_ROZBIC_SIE_POZYCJI) {
            logger.log(Level.WARNING, "Nie udało rozbić się rabatu w regule: " + code);
            return;
        }
        int myLimit = countSplit(items);
        // Otherwise a warning is logged only above 30 split-added records; exactly 30 logs
        // nothing.
        if (myLimit > 30) {
            code = code + ". Ilość pozycji wprowadzonych z rozbicia " + myLimit + " przekracza dopuszczalną ilość: 30";
            logger.log(Level.WARNING, "Nie udało rozbić się rabatu w regule: " + code);
        }
    }
}
