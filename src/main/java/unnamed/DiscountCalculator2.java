/*
 * Applies a promotion's discount rules to a mutable transaction and records what was granted. When
 * calculateDiscounts is asked to check existing lines, applyDiscounts runs first. It may split
 * transaction lines so that a fixed value or an applied amount fits. It then rewrites the rules'
 * item lists and the context's item list, and re-points every item to its new line index by UUID.
 * calculateDiscounts then walks the rules: it spreads each VALUE rule's amount over its lines or
 * applies a RATE rule to its first line, writes the discounts into the transaction, zeroes the
 * filter for the lines it touched, and wraps the per-line entries in one summary entry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class DiscountCalculator2 {
    /**
     * Any exception comes back as a DataException, so the caller does not take a partly applied
     * rule for one that gave no entries.
     */
    public static ArrayList calculateDiscounts(DiscountContext context, MutableTransaction transaction, boolean checkExisting, PromotionRule promotion, ItemFilter filter) {
        // On success this list holds exactly one summary entry, built at the end. The per-line
        // entries live inside that entry, not in this list.
        ArrayList discountEntries = new ArrayList();

        try {
            // Runs the split pass first, so that rule item lists, context items and their line
            // indexes reflect any lines split off. The loop below reads getItemId() values that
            // this pass may have rewritten.
            if (checkExisting) {
                applyDiscounts(context, transaction, promotion);
            }

            ArrayList entryList = new ArrayList();
            INumber discountTotal = TNumbersFactory.ZERO;
            INumber rulesTotal = TNumbersFactory.ZERO;
            // The label starts as the promotion's label, or empty when that label is null. A rule
            // with a non-empty label replaces it, and since it is never reset, later rules without
            // a label keep the last label seen.
            String ruleLabel = promotion.getLabel() != null ? promotion.getLabel() : "";

            // Non-null only when every rule is a RATE rule and all of them share one rate value.
            INumber singleRate = context.getSingleRate();

            Iterator rulesIterator = context.getRules().iterator();
            while (rulesIterator.hasNext()) {
                DiscountRule rule = (DiscountRule) rulesIterator.next();
                if (rule.getLabel() != null && rule.getLabel().length() > 0) {
                    ruleLabel = rule.getLabel();
                }

                // VALUE rules spread a fixed amount over all their items, and RATE rules apply
                // their rate value to their first item only. A rule of any other value type adds
                // no entries.
                if (rule.getDiscountType().getValueType() == ValueType.VALUE) {
                    INumber discountValue = rule.getDiscountType().getValue();
                    ArrayList ruleItems = rule.getItems();
                    // Maps each rule item's UUID string to the item. After distribution, the line
                    // UUID read back from the transaction can then find the requested discount
                    // value of that item.
                    HashMap itemMap = new HashMap();
                    ArrayList basketItems = new ArrayList();

                    for (int i = 0; i < ruleItems.size(); i++) {
                        DiscountItem basketItem = (DiscountItem) ruleItems.get(i);
                        itemMap.put(basketItem.getUuid().toString(), basketItem);
                        basketItems.add(new BasketItem(transaction, true, basketItem.getItemId()));
                    }

                    // Each allocation carries a line index, a unit discount and a quantity, all
                    // read in the loop below.
                    ArrayList distributedDiscounts = ItemDiscountCalculator.distributeDiscount(basketItems, new ArrayList(), discountValue, transaction.getPolicy(), true, transaction.getCalculationMode());
                    // rulesTotal sums the requested fixed amounts of VALUE rules only.
                    // discountTotal sums the values measured on the lines after applying. Both
                    // totals go into the summary entry.
                    rulesTotal = rulesTotal.add(discountValue);

                    for (int i = 0; i < distributedDiscounts.size(); i++) {
                        AllocatedDiscount allocation = (AllocatedDiscount) distributedDiscounts.get(i);
                        // discountPrice is the unit discount times the value from getQuantity,
                        // rounded to two places; for example, 1.25 × 3 = 3.75. The price and
                        // amount are rounded here, before applyEntry changes the line.
                        INumber basePrice = transaction.getQuantity(allocation.getIndex().intValue());
                        INumber roundedPrice = transaction.getPrice(allocation.getIndex().intValue()).round(2);
                        INumber roundedAmount = transaction.getAmount(allocation.getIndex().intValue()).round(2);
                        Discount discountAmount = AmountFactory.create(ValueType.VALUE, allocation.getUnitDiscount());
                        INumber discountPrice = allocation.getUnitDiscount().multiply(basePrice).round(2);

                        DiscountItem3 discountItem = null;
                        // For a points rule with a positive limit, a single allocation takes the
                        // whole limit as its points discount. With several allocations, each gets
                        // a share computed from its unit discount times quantity. The share is
                        // logged only when it is non-zero, and the points variant of the discount
                        // item carries it.
                        if (promotion.getRuleType() == RuleType.Regula_RabatZaPunkty &&
                                rule.getLimit() != null && rule.getLimit().isPositive()) {
                            INumber pointsDiscount = TNumbersFactory.createNumber(0);
                            if (distributedDiscounts.size() == 1) {
                                pointsDiscount = rule.getLimit();
                            } else {
                                pointsDiscount = PointsDiscountCalculator.calcRuleDiscount(promotion, allocation.getUnitDiscount().multiply(basePrice));
                            }

                            if (!pointsDiscount.isZero()) {
                                PointsDiscountCalculator.logPointDiscount(transaction, allocation, allocation.getUnitDiscount().multiply(basePrice), pointsDiscount);
                            }

                            discountItem = DiscountItemFactory.createItemWithPoints(
                                    promotion.getRuleId(), promotion.getPointsSettings(), allocation.getUnitDiscount(),
                                    discountAmount, ruleLabel, DiscountRole.DISCOUNTED,
                                    promotion.getRuleType(), pointsDiscount);
                        } else {
                            discountItem = DiscountItemFactory.createItem(
                                    promotion.getRuleId(), allocation.getUnitDiscount(), discountAmount,
                                    ruleLabel, DiscountRole.DISCOUNTED, promotion.getRuleType());
                        }

                        // Writes the discount onto the line first. calculateItemValue then
                        // measures the value granted, using the rounded price and amount taken
                        // before this call, and that value feeds discountTotal.
                        transaction.applyEntry(allocation.getIndex().intValue(), discountItem, true, false, true);
                        INumber discountValue2Applied = ItemDiscountCalculator.calculateItemValue(
                                transaction, allocation.getIndex().intValue(), allocation.getQuantity(),
                                roundedPrice, roundedAmount);
                        discountTotal = discountTotal.add(discountValue2Applied);

                        UUID itemUuid = transaction.getItemUuid(allocation.getIndex().intValue());
                        // The line's UUID must belong to one of this rule's items. Otherwise
                        // basketItem is null, and the resulting exception reaches the caller as a
                        // DataException.
                        DiscountItem basketItem = (DiscountItem) itemMap.get(itemUuid.toString());
                        INumber requestedAmount = basketItem.getDiscountValue();
                        // For a points rule with a positive limit, the entry records the limit as
                        // the requested amount instead of the item's own discount value.
                        if (promotion.getRuleType() == RuleType.Regula_RabatZaPunkty &&
                                rule.getLimit() != null && rule.getLimit().isPositive()) {
                            requestedAmount = rule.getLimit();
                        }

                        // The entry stores the item's amount from the rule list, so it reflects
                        // any amount the split pass changed.
                        DiscountItem originalItem = findItemById(ruleItems, itemUuid);
                        entryList.add(
                                DiscountEntryFactory.createItemEntry(
                                        allocation.getIndex().intValue(),
                                        itemUuid,
                                        DiscountKind2.DISCOUNT,
                                        ValueType.VALUE,
                                        discountValue2Applied,
                                        discountPrice,
                                        originalItem.getAmount(),
                                        requestedAmount));

                        // Every line given a discount here, and every trigger line below, gets
                        // zero in the filter.
                        filter.setValue(allocation.getIndex().intValue(), TNumbersFactory.ZERO);
                    }

                    // The total points log is written once per VALUE rule, after the per-line logs
                    // of that rule, even when no per-line share was logged.
                    if (promotion.getRuleType() == RuleType.Regula_RabatZaPunkty) {
                        PointsDiscountCalculator.logTotalPointDiscount();
                    }

                } else if (rule.getDiscountType().getValueType() == ValueType.RATE) {
                    // Only the first rule item is used. The discount item carries a zero unit
                    // discount plus the rate itself, so the line's granted value comes from
                    // calculateItemValue after applyEntry, as in the VALUE branch.
                    INumber rateValue = rule.getDiscountType().getValue();
                    DiscountItem ruleItem = (DiscountItem) rule.getItems().get(0);
                    INumber roundedPrice = transaction.getPrice(ruleItem.getItemId()).round(2);
                    INumber roundedAmount = transaction.getAmount(ruleItem.getItemId()).round(2);
                    INumber itemPrice = transaction.getQuantity(ruleItem.getItemId());
                    Discount discountAmount = AmountFactory.create(ValueType.RATE, rateValue);
                    DiscountItem3 discountItem = DiscountItemFactory.createItem(
                            promotion.getRuleId(), TNumbersFactory.ZERO,
                            discountAmount, ruleLabel, DiscountRole.DISCOUNTED,
                            promotion.getRuleType());

                    transaction.applyEntry(ruleItem.getItemId(), discountItem, true, false, true);
                    INumber discountValue2Applied = ItemDiscountCalculator.calculateItemValue(
                            transaction, ruleItem.getItemId(), itemPrice,
                            roundedPrice, roundedAmount);
                    discountTotal = discountTotal.add(discountValue2Applied);

                    UUID itemUuid = transaction.getItemUuid(ruleItem.getItemId());
                    // Compared with a VALUE entry, a RATE entry records the rate in place of the
                    // discount price and the getQuantity value in place of the item's amount. It
                    // also records zero as the requested amount.
                    entryList.add(
                            DiscountEntryFactory.createItemEntry(
                                    ruleItem.getItemId(),
                                    itemUuid,
                                    DiscountKind2.DISCOUNT,
                                    ValueType.RATE,
                                    discountValue2Applied,
                                    rateValue,
                                    itemPrice,
                                    TNumbersFactory.ZERO));

                    filter.setValue(ruleItem.getItemId(), TNumbersFactory.ZERO);
                }
            }

            // Adds one TRIGGER entry with zero values for each context item, keyed by line index.
            // Items that share a line index collapse into the last one put into the map. Each
            // trigger entry keeps the item's amount and has zero for every value.
            Collection allItems = context.indexItemsById().values();
            Iterator itemsIterator = allItems.iterator();
            while (itemsIterator.hasNext()) {
                DiscountItem item = (DiscountItem) itemsIterator.next();
                UUID itemUuid = transaction.getItemUuid(item.getItemId());
                entryList.add(
                        DiscountEntryFactory.createItemEntry(
                                item.getItemId(),
                                itemUuid,
                                DiscountKind2.TRIGGER,
                                ValueType.VALUE,
                                TNumbersFactory.ZERO,
                                TNumbersFactory.ZERO,
                                item.getAmount(),
                                TNumbersFactory.ZERO));

                filter.setValue(item.getItemId(), TNumbersFactory.ZERO);
            }

            // The context total is passed on only for a points rule whose total is non-null and
            // positive. Every other case passes zero.
            INumber totalAmount = TNumbersFactory.createNumber(0);
            if (promotion.getRuleType() == RuleType.Regula_RabatZaPunkty
                    && context.getTotal() != null
                    && context.getTotal().isPositive()) {
                totalAmount = context.getTotal();
            }

            // The summary entry gathers the granted total, the requested VALUE total, the common
            // rate or null, the total above, every per-line entry, and the context's sequence and
            // priority.
            discountEntries.add(DiscountEntryFactory.createEntry(
                    promotion,
                    discountTotal,
                    rulesTotal,
                    singleRate,
                    totalAmount,
                    promotion.getRuleType(),
                    entryList,
                    context.getSequence(),
                    context.getPriority()));

        } catch (Exception e) {
            throw new DataException(e.getMessage(), e);
        }
        return discountEntries;
    }

    /**
     * Rewrites the rules and the context so that each VALUE rule's fixed amount, or each RATE
     * rule's applied amount, fits whole transaction lines, splitting lines where needed. The
     * context item list and each rule's item list are changed in place. Items are then re-pointed
     * to line indexes by UUID, because splits renumber lines, and cancelled lines are never
     * matched.
     */
    public static void applyDiscounts(DiscountContext context, MutableTransaction transaction, PromotionRule promotion) throws DiscountException2 {
        // Set when any rule split lines. It triggers a final re-index of every rule's items once
        // all rules are done.
        boolean splitApplied = false;
        // This is the same list object the context holds. It is changed in place below and set
        // back on the context at the end.
        ArrayList discountItems = context.getItems();

        Iterator rulesIterator = context.getRules().iterator();
        while (rulesIterator.hasNext()) {
            DiscountRule rule = (DiscountRule) rulesIterator.next();
            ItemSplit itemSplit = null;
            ArrayList basketClones = null;
            ArrayList ruleItems = rule.getItems();
            INumber discountValue = rule.getDiscountType().getValue();
            INumber currentTotal = TNumbersFactory.createNumber(0);
            // Rebuilt for each rule. It maps the UUID string of each rule item with a positive
            // discount value to a PartialDiscount, which shares that value among the pieces the
            // item is split into.
            HashMap pointDiscounts = new HashMap();

            if (rule.getDiscountType().getValueType() == ValueType.VALUE) {
                ArrayList basketItems = new ArrayList();

                for (int i = 0; i < ruleItems.size(); i++) {
                    DiscountItem ruleItem = (DiscountItem) ruleItems.get(i);
                    if (ruleItem.getDiscountValue().isPositive()) {
                        PartialDiscount partialDiscount = new PartialDiscount(
                                ruleItem.getOriginalValue(),
                                ruleItem.getAmount(),
                                ruleItem.getDiscountValue());
                        pointDiscounts.put(ruleItem.getUuid().toString(), partialDiscount);
                    }

                    BasketItem basketItem = new BasketItem(transaction, true, ruleItem.getItemId());
                    basketItems.add(basketItem);
                    currentTotal = currentTotal.add(basketItem.amount);
                }

                // A split is needed in two cases: the fixed value cannot be distributed in full
                // over the rule's current lines, or the rule has a non-zero applied amount that
                // differs from the sum of the lines' amounts. For example, value 10 over lines
                // that take only 8 makes totalMatch false. Applied amount 2 over lines totalling 5
                // makes amountMatch false.
                INumber distributedDiscounts = ItemDiscountCalculator.distributeDiscountTotal(basketItems, new ArrayList(), discountValue, DiscountPolicy.VDPR_STANDARD_WITH_SPLIT_ITEMS, true, transaction.getCalculationMode());
                boolean totalMatch = distributedDiscounts.compareTo(discountValue) == 0;
                boolean amountMatch = (rule.getAppliedAmount() == null || rule.getAppliedAmount().isZero()) || rule.getAppliedAmount().compareTo(currentTotal) == 0;

                boolean needsSplit = !totalMatch || !amountMatch;

                if (needsSplit) {
                    HashSet nonZeroIds = new HashSet();
                    HashSet allIds = new HashSet();

                    for (int i = 0; i < ruleItems.size(); i++) {
                        DiscountItem ruleItem = (DiscountItem) ruleItems.get(i);
                        nonZeroIds.add(ruleItem.getUuid().toString());

                        for (int j = 0; j < transaction.getItemCount(); j++) {
                            if ((transaction.isCancelled(j) ? 1 : 0) == 0
                                    && transaction.getItemUuid(j).compareTo(ruleItem.getUuid()) == 0) {
                                UUID trackerId = transaction.getTrackerId(j);
                                allIds.add(trackerId.toString());
                                break;
                            }
                        }
                    }

                    ArrayList splitOptions = new ArrayList();
                    for (int i = 1; i <= splitOptions.size(); i++) {
                        ArrayList chunks = findChunks(splitOptions, i);

                        for (int j = 0; j < chunks.size(); j++) {
                            ArrayList chunk = (ArrayList) chunks.get(j);
                            ArrayList testItems = new ArrayList();
                            testItems.addAll(basketItems);
                            testItems.addAll(chunk);

                            INumber testDiscounts = ItemDiscountCalculator.distributeDiscountTotal(testItems, new ArrayList(), discountValue, DiscountPolicy.VDPR_STANDARD_WITH_SPLIT_ITEMS, true, transaction.getCalculationMode());
                            if (testDiscounts.compareTo(discountValue) == 0) {
                                for (int k = 0; k < chunk.size(); k++) {
                                    BasketItem basketItem = (BasketItem) chunk.get(k);
                                    DiscountItem newItem = new DiscountItem(basketItem.index, TNumbersFactory.ZERO, basketItem.uuid);
                                    ruleItems.add(newItem);
                                }
                                needsSplit = false;
                                break;
                            }
                        }

                        if (!needsSplit) {
                            break;
                        }
                    }
                }

                if (needsSplit) {
                    // The transaction plans a split of the rule's lines for the value and the
                    // applied amount. selectItemsByIndex then picks the lines to clone, according
                    // to the promotion's split mode.
                    itemSplit = transaction.splitForValue(basketItems, discountValue, rule.getAppliedAmount());
                    basketClones = ItemDiscountCalculator.selectItemsByIndex(transaction, ruleItems, promotion.getSplitMode());
                }

            } else if (rule.getDiscountType().getValueType() == ValueType.RATE) {
                // Unlike the VALUE branch, this reads the applied amount without a null check, so
                // a RATE rule needs a non-null applied amount. Only a positive amount splits the
                // rule's first item.
                INumber discountAmount = rule.getAppliedAmount();
                if (discountAmount.isPositive()) {
                    DiscountItem ruleItem = (DiscountItem) rule.getItems().get(0);
                    itemSplit = transaction.splitForAmount(
                            new BasketItem(transaction, true, ruleItem.getItemId()),
                            discountAmount);
                    basketClones = ItemDiscountCalculator.selectItem(transaction, ruleItem.getItemId(), promotion.getSplitMode());
                }
            }

            if (itemSplit != null) {
                splitApplied = true;
                // Applies the planned split to the clones, then groups the clones by key into one
                // ItemSplit per group. Each group is applied to the transaction and then mirrored
                // into the rule's items and the context's items.
                DiscountSplitter.applySplit(basketClones, new CouponSplitter(transaction.getPolicy(), basketClones, transaction.getItemCount()), itemSplit);

                HashMap splitGroups = DiscountSplitter.groupByKey(basketClones);
                Iterator splitsIterator = splitGroups.values().iterator();

                while (splitsIterator.hasNext()) {
                    ItemSplit split = (ItemSplit) splitsIterator.next();
                    transaction.applySplit(split);

                    // Built for each group and keyed by UUID, this holds how much of a context
                    // item's amount is left once the item shrinks or is removed, for added pieces
                    // from the same source. For example, a context item of 5 changed to 2 leaves
                    // 3. An added piece of 3 or more takes all 3 and clears the key, while a piece
                    // of 1 takes 1 and leaves 2.
                    HashMap remainingQuantities = new HashMap();

                    for (int i = 0; i < split.changed.size(); i++) {
                        SplitEntry splitEntry = (SplitEntry) split.changed.get(i);
                        INumber splitValue = TNumbersFactory.ZERO;
                        PartialDiscount partialDiscount = (PartialDiscount) pointDiscounts.get(splitEntry.sourceUuid.toString());
                        if (partialDiscount != null) {
                            // Takes this piece's share of the source item's discount value. Pieces
                            // of items without a positive discount value get zero.
                            splitValue = partialDiscount.consume(splitEntry.amount);
                        }

                        // Each changed entry must match a rule item by UUID. That item's amount
                        // and discount value are replaced by the piece's.
                        DiscountItem ruleItem1 = findItemById(ruleItems, splitEntry.uuid);
                        ruleItem1.setAmount(splitEntry.amount);
                        ruleItem1.setDiscountValue(splitValue);

                        DiscountItem globalItem = findItemById(discountItems, splitEntry.uuid);
                        if (globalItem != null) {
                            // The context item only ever shrinks. It is updated when the new
                            // amount is at most its current amount, and a positive difference is
                            // recorded as remaining.
                            if (splitEntry.amount.compareTo(globalItem.getAmount()) <= 0) {
                                if (globalItem.getAmount().subtract(splitEntry.amount).isPositive()) {
                                    remainingQuantities.put(splitEntry.uuid, globalItem.getAmount().subtract(splitEntry.amount));
                                }
                                globalItem.setAmount(splitEntry.amount);
                            }
                        }
                    }

                    // A removed line is dropped from the rule and from the context. Its whole
                    // context amount becomes available to added pieces.
                    for (int i = 0; i < split.removed.size(); i++) {
                        SplitEntry splitEntry = (SplitEntry) split.removed.get(i);
                        DiscountItem ruleItem2 = findItemById(ruleItems, splitEntry.uuid);
                        ruleItems.remove(ruleItem2);

                        DiscountItem globalItem = findItemById(discountItems, splitEntry.uuid);
                        if (globalItem != null) {
                            remainingQuantities.put(splitEntry.uuid, globalItem.getAmount());
                            discountItems.remove(globalItem);
                        }
                    }

                    for (int i = 0; i < split.added.size(); i++) {
                        SplitEntry splitEntry = (SplitEntry) split.added.get(i);
                        INumber splitValue = TNumbersFactory.ZERO;
                        INumber originalValue = TNumbersFactory.ZERO;
                        PartialDiscount partialDiscount = (PartialDiscount) pointDiscounts.get(splitEntry.sourceUuid.toString());
                        if (partialDiscount != null) {
                            splitValue = partialDiscount.consume(splitEntry.amount);
                            originalValue = partialDiscount.unitValue;
                        }

                        // Empty pieces are not added to the rule, but they can still create a
                        // context item from the remaining amount.
                        if (!splitEntry.isEmpty()) {
                            DiscountItem ruleItem3 = new DiscountItem(splitEntry.index, splitEntry.amount, splitEntry.uuid, splitValue, originalValue);
                            ruleItems.add(ruleItem3);
                        }

                        if (remainingQuantities.containsKey(splitEntry.sourceUuid)) {
                            INumber remainingAmount = (INumber) remainingQuantities.get(splitEntry.sourceUuid);
                            if (remainingAmount.isPositive()) {
                                if (splitEntry.amount.compareTo(remainingAmount) >= 0) {
                                    DiscountItem globalItem3 = new DiscountItem(splitEntry.index, remainingAmount, splitEntry.uuid, splitValue, originalValue);
                                    discountItems.add(globalItem3);
                                    remainingQuantities.remove(splitEntry.sourceUuid);
                                } else {
                                    remainingQuantities.put(splitEntry.sourceUuid, remainingAmount.subtract(splitEntry.amount));
                                    DiscountItem globalItem3 = new DiscountItem(splitEntry.index, splitEntry.amount, splitEntry.uuid, splitValue, originalValue);
                                    discountItems.add(globalItem3);
                                }
                            }
                        }
                    }
                }

                // Splits renumber lines, so every rule's items, not only this rule's, are
                // re-pointed to the first non-cancelled line with the same UUID. An item with no
                // such line keeps its old index.
                Iterator rulesCheckIterator = context.getRules().iterator();
                while (rulesCheckIterator.hasNext()) {
                    DiscountRule checkRule = (DiscountRule) rulesCheckIterator.next();
                    Iterator checkItemsIterator = checkRule.getItems().iterator();

                    while (checkItemsIterator.hasNext()) {
                        DiscountItem checkItem = (DiscountItem) checkItemsIterator.next();
                        for (int i = 0; i < transaction.getItemCount(); i++) {
                            if ((transaction.isCancelled(i) ? 1 : 0) == 0
                                    && transaction.getItemUuid(i).compareTo(checkItem.getUuid()) == 0) {
                                checkItem.setItemId(i);
                                break;
                            }
                        }
                    }
                }

                // When a VALUE rule has a positive applied amount and one of its items has exactly
                // that amount, the rule is narrowed to that item alone. ruleItems is the same list
                // being iterated, so the loop breaks right after the clear and add, without
                // advancing the iterator again.
                if (rule.getAppliedAmount() != null && rule.getAppliedAmount().isPositive()
                        && rule.getDiscountType().getValueType() == ValueType.VALUE) {
                    Iterator finalItemsIterator = rule.getItems().iterator();
                    while (true) {
                        if (!finalItemsIterator.hasNext()) {
                            break;
                        }

                        DiscountItem checkItem = (DiscountItem) finalItemsIterator.next();
                        if (checkItem.getAmount().compareTo(rule.getAppliedAmount()) == 0) {
                            ruleItems.clear();
                            ruleItems.add(checkItem);
                            break;
                        }
                    }
                }
            }

            rule.setItems(ruleItems);

            // Context items are re-pointed after every rule, split or not, so the next rule reads
            // current indexes.
            Iterator allItemsIterator = discountItems.iterator();
            while (allItemsIterator.hasNext()) {
                DiscountItem discountItem = (DiscountItem) allItemsIterator.next();
                for (int i = 0; i < transaction.getItemCount(); i++) {
                    if ((transaction.isCancelled(i) ? 1 : 0) == 0
                            && transaction.getItemUuid(i).compareTo(discountItem.getUuid()) == 0) {
                        discountItem.setItemId(i);
                        break;
                    }
                }
            }
        }

        context.setItems(discountItems);

        // A final pass re-points all rule items after the last rule's split, because later splits
        // can renumber lines that earlier rules use.
        if (splitApplied) {
            Iterator finalCheckIterator = context.getRules().iterator();
            while (finalCheckIterator.hasNext()) {
                DiscountRule rule = (DiscountRule) finalCheckIterator.next();
                Iterator finalItemsIterator = rule.getItems().iterator();

                while (finalItemsIterator.hasNext()) {
                    DiscountItem finalItem = (DiscountItem) finalItemsIterator.next();
                    for (int i = 0; i < transaction.getItemCount(); i++) {
                        if ((transaction.isCancelled(i) ? 1 : 0) == 0
                                && transaction.getItemUuid(i).compareTo(finalItem.getUuid()) == 0) {
                            finalItem.setItemId(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    // Collects runs of consecutive items of the given size, one run starting at each position.
    private static ArrayList findChunks(ArrayList items, int chunkSize) {
        // With items [a, b, c] and size 2, the result is [[a, b], [b, c]]; a run starting at c
        // cannot reach size 2 and is dropped. Size 1 gives one single-item run per item. A size
        // larger than the list gives an empty result.
        ArrayList result = new ArrayList();
        ArrayList currentChunk = new ArrayList();

        for (int i = 0; i < items.size(); i++) {
            currentChunk.add((BasketItem) items.get(i));
            for (int j = i; j < items.size(); j++) {
                if (currentChunk.size() == chunkSize) {
                    result.add(currentChunk);
                    currentChunk = new ArrayList();
                    break;
                }

                if (j + 1 < items.size()) {
                    currentChunk.add((BasketItem) items.get(j + 1));
                } else {
                    currentChunk = new ArrayList();
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Linear search comparing UUIDs. It returns the first match or null, and every item in the
     * list needs a non-null UUID.
     */
    private static DiscountItem findItemById(ArrayList items, UUID itemId) {
        for (int i = 0; i < items.size(); i++) {
            DiscountItem item = (DiscountItem) items.get(i);
            if (item.getUuid().compareTo(itemId) == 0) {
                return item;
            }
        }
        return null;
    }
}
