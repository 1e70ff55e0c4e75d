/*
 * Redeems point coupons by spreading the sum of the given receipt items over the basket.
 * applyPointCoupon runs rounds of applyPointCouponRound until a round reports PRZELICZONO. On
 * ROZBIJ it applies item splits and retries, and after a failed split it reselects items. A
 * completed round writes discount entries into the transaction, zeroes used items in tempValues
 * and shares the spread amounts greedily among the receipt items.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class PointsCouponApplier {
    static DiscountSummary applyPointCoupon(MutableTransaction mutableTransaction, ItemFilter  tempValues, ReceiptItem5[] items, PromotionRule rule, boolean written, Logger logger) throws DiscountException2 {

        INumber allPositionValue = TNumbersFactory.ZERO;
        // sumuje wartości wszystkich przekazanych pozycji
        for (int i = 0; i < items.length; i++) {
            allPositionValue = allPositionValue.add(items[i].getValue());
        }
        // A zero or negative sum of coupon values ends early with an empty summary.
        if (!allPositionValue.isPositive()) {
            return new DiscountSummary();
        }
        String code = null;
        String description = null;
        Currency currency = AccountResolver.getInstance().getDefaultCurrency();
        boolean isDiscountAction = false;
        // Without a rule, the default currency is used, code and description stay null, and items
        // are selected as for a non-discount action.
        if (rule != null) {
            currency = rule.getCurrency();
            description = rule.getName();
            code = rule.getCode();
            isDiscountAction = true;
        }

        Object discountResult = null;
        RuleOutcome apply = null;

        // The count before any split, used to register items added by later splits.
        int oldItemCount = mutableTransaction.getItemCount();
        ArrayList<ItemRecord> itemv = ItemDiscountCalculator.selectItems(mutableTransaction, tempValues, isDiscountAction);

        // Recalculation starts allowed only when the transaction can recalculate and written is
        // set.
        boolean hasBeenProcessedOnce = mutableTransaction.canRecalculate() && written;

        // The loop exits only when a round returns PRZELICZONO.
        while (true) {
            boolean hasBeenProcessedTwice = hasBeenProcessedOnce && apply == RuleOutcome.PRZELICZ_JESZCZE_RAZ;

            // A failed split or more than 30 pending splits logs the failure, turns recalculation
            // off and reselects items.
            if (apply == RuleOutcome.NIE_UDALO_ROZBIC_SIE_POZYCJI || DiscountSplitter.countSplit(itemv) > 30) {
                DiscountSplitter.logSplitFailure(logger, rule, apply, itemv);
                hasBeenProcessedTwice = false;
                hasBeenProcessedOnce = false;
                itemv = ItemDiscountCalculator.selectItems(mutableTransaction, tempValues, isDiscountAction);
            }
            DiscountSummary applyResult = applyPointCouponRound(mutableTransaction, itemv, tempValues, items, allPositionValue, currency, description, code, hasBeenProcessedOnce, hasBeenProcessedTwice);
            apply = applyResult.getOutcome();

            if (apply == RuleOutcome.PRZELICZONO) {
                return applyResult;
            }
            // Applies the grouped splits and adds a tempValues entry, keyed by nextIndex, for each
            // new item: zero if reserved, otherwise its base value.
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
                // Moves the mark so only items added by the next split are registered.
                oldItemCount = mutableTransaction.getItemCount();
                itemv = ItemDiscountCalculator.selectItems(mutableTransaction, tempValues, isDiscountAction);
            }
        }
    }

    /**
     * Runs one round, where maxValue is the coupons' total. A spread that fails validation
     * triggers a split attempt. On the second pass a valid spread returns ROZBIJ. Otherwise
     * entries are written and receipt entries built.
     */
    private static DiscountSummary applyPointCouponRound(MutableTransaction mutableTransaction, ArrayList<ItemRecord> items, ItemFilter  tempValues, ReceiptItem5[] receiptItems, INumber maxValue, Currency currency, String description, String code, boolean written, boolean recalculating) throws DiscountException2 {
        // split in the two categories
        // tworzy wszystkie pozycje paragonu jako listy obiektów BasketItem
        ArrayList<BasketItem> full = new ArrayList<>();
        ArrayList<BasketItem> partial = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            ItemRecord ice = items.get(i);
            BasketItem bi =  new BasketItem(ice.quantity, ice.unitPrice, ice.value, ice.unitNet, ice.taxRate, ice.id, ice.uuid);

            // Items whose unit price equals their unit net go to the first list and the rest to
            // the second. Both lists are passed to distributeDiscount, but validation and the
            // split search use only the first.
            if (ice.unitPrice.compareTo(ice.unitNet) == 0) {
                full.add(bi);
            } else {
                partial.add(bi);
            }
        }

        ArrayList<AllocatedDiscount> allocationData = ItemDiscountCalculator.distributeDiscount(full, partial, maxValue, mutableTransaction.getPolicy(), true, mutableTransaction.isRoundingEnabled());

        INumber allocatedValue = TNumbersFactory.ZERO;

        for (AllocatedDiscount ad : allocationData) {
            allocatedValue = allocatedValue.add(ad.getValue());
        }

        // A non-null validator result sends the round into a split attempt.
        if (DiscountValidator.validate(written, allocatedValue, maxValue, full) != null) {
            // split positions if there is a problem
            CouponSplitter partitionItems = new CouponSplitter(mutableTransaction.getPolicy(), items,
                    mutableTransaction.getItemCount());
            ItemSplit split = mutableTransaction.findSplit(full, maxValue, TNumbersFactory.ZERO);
            if (split != null) {
                return DiscountSplitter.applySplit(items, partitionItems, split);
            } else {
                return new DiscountSummary(RuleOutcome.NIE_UDALO_ROZBIC_SIE_POZYCJI);
            }
        } else if (recalculating) {
            return new DiscountSummary(RuleOutcome.ROZBIJ);
        }

        INumber totalDiscountedValue = TNumbersFactory.ZERO;
        ArrayList<DiscountAllocation> allocatedRecords = new ArrayList<>();
        for (AllocatedDiscount ad : allocationData) {

            // Prices are read and rounded to two decimals before the entry is applied, then used
            // for the item's discounted value.
            INumber netPrice = mutableTransaction.getNetPrice(ad.getIndex());
            netPrice = netPrice.round(2);
            INumber grossPrice = mutableTransaction.getGrossPrice(ad.getIndex());
            grossPrice = grossPrice.round(2);
            INumber amount = ad.getAmount();
            Discount amount2 = AmountFactory.create(ValueType.VALUE, ad.getAmount());

            // A null code becomes an empty string on the item entry.
            DiscountItem3 itemDiscount = DiscountItemFactory.createLabeledItem(currency, code != null ? code : "", amount,
                amount2, DiscountRole.DISCOUNTED,
                RuleType.Regula_KuponPunktowy);
            mutableTransaction.applyEntry(ad.getIndex(), itemDiscount, true, false, true);
            // Sets the item's remaining value to zero in tempValues.
            tempValues.put(ad.getIndex(), TNumbersFactory.ZERO);

            INumber discValue = ItemDiscountCalculator.calculateItemValue(mutableTransaction, ad.getIndex(),
                ad.getRate(), netPrice, grossPrice);
            // Amount times rate, rounded to two decimals, is kept beside the computed value; the
            // total sums only the computed value.
            INumber ii = ad.getAmount().multiply(ad.getRate());
            ii = ii.round(2);
            allocatedRecords.add(new DiscountAllocation(ad.getIndex(),
                discValue, ii));
            totalDiscountedValue = totalDiscountedValue.add(discValue);
        }

        // Every passed coupon, selected or not, is marked evaluated and OK_NOT_FULL_USED before
        // selection.
        for (ReceiptItem5 item : receiptItems) {
            item.setEvaluated(true);
            item.setResultCode(ResultCode.OK_NOT_FULL_USED);
        }
        ArrayList<ReceiptItem5> selectedItems = ItemSelector.select(
            receiptItems, totalDiscountedValue, maxValue);
        ArrayList receiptEntries = new ArrayList();
        
        if (totalDiscountedValue.isPositive()) {
        for (ReceiptItem5 item : selectedItems) {
                INumber itemValue = item.getValue();
                ArrayList discountEntries = new ArrayList();
                INumber allocationSum = TNumbersFactory.ZERO;
                // Greedy fill: each coupon takes the unapplied rest of each allocation in turn
                // until its value is covered. E.g. a coupon of 50 with rests of 30 and 40 takes
                // 30, then 20, leaving 20.
                for (DiscountAllocation ar : allocatedRecords) {
                    INumber diff = ar.getAmount().subtract(ar.getApplied());
                    if (!diff.isPositive()) {
                        continue;
                    }
                    UUID id = mutableTransaction.getEntryId(ar.getIndex());
                    INumber baseValue = mutableTransaction.getBaseValue(ar.getIndex());
                    INumber diff2 = itemValue.subtract(allocationSum) ;

                    if (diff.compareTo(diff2) >= 0) {
                        allocationSum = allocationSum.add(diff2);
                        ar.setApplied(ar.getApplied().add(diff2));
                        discountEntries.add(DiscountEntryFactory.create(
                            ar.getIndex(), id,
                            DiscountKind2.DISCOUNT, ValueType.VALUE, diff2,
                            diff2, baseValue, TNumbersFactory.ZERO));
                        break;
                    } else {
                        allocationSum = allocationSum.add(diff);
                        ar.setApplied(ar.getApplied().add(diff));
                        discountEntries.add(DiscountEntryFactory.create(
                            ar.getIndex(), id,
                            DiscountKind2.DISCOUNT, ValueType.VALUE, diff,
                            diff, baseValue, TNumbersFactory.ZERO));
                    }
                }

                item.setAllocated(allocationSum);
                // Full cover gives OK and no cover gives NO_ITEMS_TO_DISCOUNT; partial cover keeps
                // OK_NOT_FULL_USED.
                if (allocationSum.compareTo(item.getValue()) == 0) {
                    item.setResultCode(ResultCode.OK);
                } else if (allocationSum.isZero()) {
                    item.setResultCode(ResultCode.NO_ITEMS_TO_DISCOUNT);
                }

                // Only coupons that received an amount add a receipt entry.
                if (allocationSum.isPositive()) {
                    receiptEntries.add(DiscountEntryFactory.create(currency,
                        description, code, item.getItem().getId(),
                        item.getItem(), RuleType.Regula_KuponPunktowy, allocationSum,
                        itemValue, discountEntries));
                }

            }
        }
        // Returned with true, where ItemDiscountApplier passes false.
        return new DiscountSummary(receiptEntries, true);

    }
}
