/*
 * Handles amount coupons: createCoupon decides whether a rule issues a coupon and builds it, and
 * applyDiscount redeems coupon items against the basket. Redemption picks matching coupon items
 * cheapest first, limited by how many times the matching amount covers the rule minimum. It then
 * loops over rounds that spread the coupons' total over basket items, splitting items and retrying
 * when the spread fails validation. A successful round writes discount entries into the
 * transaction, zeroes the used items in tempValues and divides the spread amounts greedily among
 * the coupon items.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.Rounding;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class ItemDiscountApplier {


    /**
     * The coupon value is the rule maximum when the matching amount covers the rule quantity at
     * least once. Otherwise it is the rule value when the minimum is zero or met. E.g. quantity
     * 100, maximum 20 and amount 250 give 20, while amount 80 with minimum 50 gives the rule
     * value. A non-positive value yields an empty CouponResult.
     */
    static CouponResult createCoupon(PromotionRule rule, MutableTransaction mutableTransaction, String couponPrinterLogicalName) {

        DiscountContext2 KCrule = new DiscountContext2(rule);

        INumber amount = TNumbersFactory.ZERO;
        INumber value = TNumbersFactory.ZERO;
        INumber minVal = TNumbersFactory.ZERO;

        ItemMatcher matcher = MatcherFactory.createMatcherFromFlags(rule);
        // The matching amount is summed with the flag set to true here, while redemption passes
        // false.
        amount = ItemDiscountCalculator.sumMatchingAmount(mutableTransaction, matcher, true);
        //czy są jakieś max kwoty
        if ((rule.getQuantity() != null) && (!rule.getQuantity().isZero()) && (rule.getMaxValue() != null) && (!rule.getMaxValue().isZero())) {
            minVal = amount.divide(rule.getQuantity(), 0, Rounding.DOWN);
        }

        if (minVal.isZero()) {
            if (rule.getMinValue().isZero()) {
                value = rule.getValue();
            } else {
                if (amount.divide(rule.getMinValue(), 0, Rounding.DOWN).isPositive()) {
                    value = rule.getValue();
                }
            }

        } else {
            value = rule.getMaxValue();
        }

        if (!value.isPositive()) {
            return new CouponResult();
        }

        String receiptLineNo = rule.getCode();

        int logicalAccountNo = AccountResolver.getInstance().getAccountId(rule.getCurrency());

        int ruleType = CodeMapper.map(rule.getType());

        String printLogicalName = rule.getName();

        ReceiptLine4 receiptLine = ReceiptLineFactory.createLine(logicalAccountNo, printLogicalName, receiptLineNo, KCrule.getFromDate(), KCrule.getToDate(), ruleType);
        // Each coupon gets a fresh random UUID and carries the rule's validity dates and
        // description.
        ReceiptCoupon receiptCoupon = ReceiptLineFactory.createCoupon(CouponType.kupon, value, UUID.randomUUID().toString(), KCrule.getDescription(), couponPrinterLogicalName, receiptLine);

        RuleData ruleData = DiscountEntryFactory.create(rule.getCurrency(), receiptCoupon.getNumber(), receiptCoupon.getCode(), rule.getType());

        return new CouponResult(ruleData, receiptCoupon);
    }

    /**
     * Zwraca jeszcze nieocenione pozycje dopasowane do reguły, posortowane rosnąco
     * według wartości. Pozycje dopasowane do reguły oznaczane są jako ocenione
     * (evaluated). Pozycje niedopasowane dostają kod RULE_NOT_FIND i nie
     * uczestniczą w dalszej obsłudze akcji.
     *
     * @param list tablica obiektów ReceiptItem5
     * @param rule reguła, do której dopasowywane są pozycje
     * @return lista dopasowanych obiektów ReceiptItem5
     */
    private static ArrayList selectMatchingItems(ReceiptItem5[] list, PromotionRule rule) {
        ArrayList newArrayList = new ArrayList();
        for (ReceiptItem5 i : list) {
            if (!i.isEvaluated()) {
                // The rule code is compared with the item code as text; non-matching items get
                // only a result code and stay unevaluated.
                if (!rule.getCode().equals(String.valueOf(i.getItem().getCode()))) {
                    i.setResultCode(ResultCode.RULE_NOT_FIND);
                } else {
                    i.setEvaluated(true);
                    newArrayList.add(i);
                }
            }
        }
        // Ascending order makes the cheapest coupons count first when fewer can be used than were
        // matched.
        Collections.sort(newArrayList, new AmountComparator());
        return newArrayList;
    }

    static DiscountSummary applyDiscount(PromotionRule rule, MutableTransaction mutableTransaction, ItemFilter  tempValues, ReceiptItem5[] items, boolean foreignCurrency, Logger logger) throws DiscountException2 {

        // The passed objects are marked evaluated here, even if a later check rejects them.
        items = (ReceiptItem5[]) selectMatchingItems(items, rule).toArray(new ReceiptItem5[0]);

        if (items.length == 0) {
            return new DiscountSummary();
        }

        ItemMatcher matcherActions = MatcherFactory.createMatcherFromFlags(rule);

        INumber amount = ItemDiscountCalculator.sumMatchingAmount(mutableTransaction,  matcherActions, false);

        // Below the rule minimum, every matched coupon is marked too low and an empty summary is
        // returned.
        if (amount.compareTo(rule.getMinValue()) == -1) {
            for (ReceiptItem5 i : items) {
                i.setResultCode(ResultCode.TRANSACTIONVALUE_IS_TOO_LOW);
            }
            return new DiscountSummary();
        }

        // Usable coupons = min(matched count, floor(amount / minimum)); e.g. amount 250, minimum
        // 100 and five coupons give two, and the other three are marked too low. A zero minimum
        // allows all of them.
        int maxNumber = items.length;
        if (!rule.getMinValue().isZero()) {
            int times = amount.divide(rule.getMinValue(), 0, Rounding.DOWN).asInt();
            if (times <= maxNumber) {
                maxNumber = times;
            }
        }

        INumber value = TNumbersFactory.ZERO;
        ArrayList<ReceiptItem5> itemRecords = new ArrayList<ReceiptItem5>();

        for (int i = 0; i < items.length; i++) {
            ReceiptItem5 ih = items[i];
                if (i < maxNumber) {
                    // value becomes the total to be spread over the basket.
                    value = value.add(ih.getValue());
                    itemRecords.add(ih);
                } else {
                    ih.setResultCode(ResultCode.TRANSACTIONVALUE_IS_TOO_LOW);
                }

        }

        ItemMatcher amountMatcher = MatcherFactory.createMatcher(rule, true);
        Object discEnt = null;
        RuleOutcome apply = null;
        // Recalculation is allowed only when the transaction can recalculate and foreignCurrency
        // is set.
        boolean hasBeenProcessedOnce = mutableTransaction.canRecalculate() && foreignCurrency;
        // The item count before any split, so the indexes added by splits can be registered in
        // tempValues.
        int oldItemCount = mutableTransaction.getItemCount();

        ArrayList itemv = ItemDiscountCalculator.selectItemsMatching( mutableTransaction, tempValues, rule.isGroupByTags(), amountMatcher);

        // The loop runs until a round returns PRZELICZONO; any other outcome starts another round.
        while (true) {
            // The second-pass flag is set only after a round asked for PRZELICZ_JESZCZE_RAZ while
            // recalculation was still allowed.
            boolean hasBeenProcessedTwice = hasBeenProcessedOnce && apply == RuleOutcome.PRZELICZ_JESZCZE_RAZ;

            // When no split could be found or more than 30 splits pile up, the failure is logged,
            // recalculation is switched off and items are selected afresh.
            if (apply == RuleOutcome.NIE_UDALO_ROZBIC_SIE_POZYCJI || DiscountSplitter.countSplit(itemv) > 30) {
                DiscountSplitter.logSplitFailure(logger, rule, apply, itemv);
                hasBeenProcessedOnce = false;
                hasBeenProcessedTwice = false;
                itemv = ItemDiscountCalculator.selectItemsMatching( mutableTransaction, tempValues, rule.isGroupByTags(), amountMatcher);
            }

            DiscountSummary applyResult = applyDiscountRound(rule, mutableTransaction, itemv, tempValues, amount, value, itemRecords, amountMatcher, hasBeenProcessedOnce, hasBeenProcessedTwice);
            apply = applyResult.getOutcome();

            if (apply == RuleOutcome.PRZELICZONO) {
                return applyResult;
            }
            // ROZBIJ applies each grouped split, then gives every new item a tempValues entry
            // under nextIndex: zero when reserved, otherwise its base value.
            if (apply == RuleOutcome.ROZBIJ) {
                for (ItemSplit split : (Collection<ItemSplit>) DiscountSplitter.groupByKey(itemv).values()) {
                    mutableTransaction.applyItemSplit(split);
                }
                for (int i = oldItemCount; i < mutableTransaction.getItemCount(); i++) {
                    int key = tempValues.nextIndex();
                    if (mutableTransaction.isReserved(i)) {
                        tempValues.put(key, TNumbersFactory.ZERO);
                    } else {
                        INumber val = mutableTransaction.getBaseValue(i);
                        tempValues.put(key, val);
                    }
                }
                // Advancing the mark keeps the next split from registering the same items twice.
                oldItemCount = mutableTransaction.getItemCount();
                itemv = ItemDiscountCalculator.selectItemsMatching( mutableTransaction, tempValues, rule.isGroupByTags(), amountMatcher);
            }
        }
    }

    /**
     * Runs one round that spreads value over the matching items. If validation reports a problem,
     * it tries a split and returns that result or NIE_UDALO_ROZBIC_SIE_POZYCJI. On the second pass
     * a valid spread returns ROZBIJ. Otherwise it writes the entries and builds the receipt
     * entries.
     */
    private static DiscountSummary applyDiscountRound(PromotionRule rule, MutableTransaction mutableTransaction, ArrayList itemv, ItemFilter  tempValues, INumber amount, INumber value, ArrayList<ReceiptItem5> itemRecords, ItemMatcher amountMatcher, boolean written, boolean recalculating) throws DiscountException2 {

        ArrayList<BasketItem> itemNumbers = ItemDiscountCalculator.toDiscountItems(itemv);

        ArrayList<AllocatedDiscount> allocationData = ItemDiscountCalculator.distributeDiscount(itemNumbers, new ArrayList(), value, mutableTransaction.getPolicy(), true, mutableTransaction.isRoundingEnabled());

        INumber allocated = TNumbersFactory.ZERO;
        for (AllocatedDiscount i : allocationData) {
            allocated = allocated.add(i.getValue());
        }

        if (DiscountValidator.validate(written, allocated, value, itemNumbers) != null) {
            CouponSplitter partitionItems = new CouponSplitter(mutableTransaction.getPolicy(), itemv,
                    mutableTransaction.getItemCount());
            ItemSplit split = mutableTransaction.findSplit(itemNumbers, value, TNumbersFactory.ZERO);
            if (split != null) {
                return DiscountSplitter.applySplit(itemv, partitionItems, split);
            } else {
                return new DiscountSummary(RuleOutcome.NIE_UDALO_ROZBIC_SIE_POZYCJI);
            }
        } else if (recalculating) {
            return new DiscountSummary(RuleOutcome.ROZBIJ);
        }

        ArrayList<DiscountAllocation> allocatedRecords = new ArrayList<>();
        INumber totalDiscountedValue = TNumbersFactory.ZERO;
        for (AllocatedDiscount ad : allocationData) {
            int sourceItemIndex = ad.getIndex();

            // Prices are read and rounded to two decimals before applyEntry, then passed to
            // calculateItemValue.
            INumber netPrice = mutableTransaction.getNetPrice(sourceItemIndex);
            netPrice = netPrice.round(2);
            INumber grosPrice = mutableTransaction.getGrossPrice(sourceItemIndex);
            grosPrice = grosPrice.round(2);

            INumber itemValue = ad.getAmount();
            INumber discountMultiplier = ad.getRate();

            Discount amount2 = AmountFactory.create(ValueType.VALUE, itemValue);

            DiscountItem3 itemDiscount = DiscountItemFactory.createLabeledItem(AccountResolver.getInstance().getDefaultCurrency(), rule.getCode(), itemValue, amount2, DiscountRole.DISCOUNTED, RuleType.Regula_KuponKwotowyOnlineRealizacja);

            mutableTransaction.applyEntry(sourceItemIndex, itemDiscount, true, false, true);
            // Zeroes the item's remaining value in tempValues once its discount entry is applied.
            tempValues.put(sourceItemIndex, TNumbersFactory.ZERO);

            INumber discValue = ItemDiscountCalculator.calculateItemValue(mutableTransaction, ad.getIndex(),
                ad.getRate(), netPrice, grosPrice);
            // Amount times rate, rounded to two decimals, is stored beside the computed item
            // value; only the computed value feeds the total.
            INumber ii = ad.getAmount().multiply(discountMultiplier);
            ii = ii.round(2);
            allocatedRecords.add(new DiscountAllocation(ad.getIndex(), discValue, ii));
            totalDiscountedValue = totalDiscountedValue.add(discValue);
        }

        ArrayList<ReceiptItem5> items = ItemSelector.select((ReceiptItem5[]) itemRecords.toArray(new ReceiptItem5[itemRecords.size()]), totalDiscountedValue, amount);
        for (ReceiptItem5 ih : items) {
            // Selected coupons start as NO_ITEMS_TO_DISCOUNT when nothing was discounted,
            // otherwise as OK_NOT_FULL_USED; the loop below may overwrite this.
            ih.setResultCode(totalDiscountedValue.isZero() ? ResultCode.NO_ITEMS_TO_DISCOUNT
                : ResultCode.OK_NOT_FULL_USED);
        }

        ArrayList receiptEntries = new ArrayList();
        if (totalDiscountedValue.isPositive()) {
            for (ReceiptItem5 ih : items) {
                INumber itemValue = ih.getValue();
                ArrayList dd = new ArrayList();
                INumber allocationSum = TNumbersFactory.ZERO;
                // Greedy fill: each coupon takes the unapplied rest of each allocation in order
                // until its value is met. E.g. a coupon of 30 with rests of 20 and 15 takes 20,
                // then 10 of the 15, leaving 5 for the next coupon.
                for (DiscountAllocation ar : allocatedRecords) {
                    INumber diff = ar.getAmount().subtract(ar.getApplied());
                    // Allocations that are already used up are skipped.
                    if (!diff.isPositive()) {
                        continue;
                    }
                    UUID id = mutableTransaction.getEntryId(ar.getIndex());
                    INumber baseValue = mutableTransaction.getBaseValue(ar.getIndex());
                    INumber diff2 = itemValue.subtract(allocationSum);

                    if (diff.compareTo(diff2) >= 0) {
                        allocationSum = allocationSum.add(diff2);
                        ar.setApplied(ar.getApplied().add(diff2));
                        dd.add(DiscountEntryFactory.create(ar.getIndex(), id, DiscountKind2.DISCOUNT, ValueType.VALUE, diff2, diff2, baseValue, TNumbersFactory.ZERO));
                        break;
                    } else {
                        allocationSum = allocationSum.add(diff);
                        ar.setApplied(ar.getApplied().add(diff));
                        dd.add(DiscountEntryFactory.create(ar.getIndex(), id, DiscountKind2.DISCOUNT, ValueType.VALUE, diff, diff, baseValue, TNumbersFactory.ZERO));
                    }
                }
                ih.setAllocated(allocationSum);
                // Full cover gives OK, no cover gives NO_ITEMS_TO_DISCOUNT, and partial cover
                // keeps OK_NOT_FULL_USED.
                if (allocationSum.compareTo(ih.getValue()) ==0) {
                    ih.setResultCode(ResultCode.OK);
                } else if (allocationSum.isZero()) {
                    ih.setResultCode(ResultCode.NO_ITEMS_TO_DISCOUNT);

                }
                // Only coupons that received some amount produce a receipt entry.
                if (allocationSum.isPositive()) {
                    receiptEntries.add(DiscountEntryFactory.create(rule, ih.getItem().getId(), ih.getItem(), RuleType.Regula_KuponKwotowyOnlineRealizacja, allocationSum, null, null, itemValue, dd));
                }
            }
        }
        return new DiscountSummary(receiptEntries, false);
    }

}
