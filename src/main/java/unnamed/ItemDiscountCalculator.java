/*
 * Selects receipt lines of a MutableTransaction into ItemRecord lists, splits a discount over
 * BasketItem lines as per-unit AllocatedDiscount entries, sums such lists, and turns tagged text
 * into TextLine objects. The select methods share one pattern: they walk line indices, skip lines
 * by the filter and by void, deduction, offset, excluded or fiscal flags (each uses its own
 * subset), take a key from the item code or the primary amount's code, and copy quantity, prices,
 * values, tax rate and fiscal flag into an ItemRecord. toDiscountItems turns such records into
 * BasketItem objects of the kind distributeDiscount takes, and distributeDiscountTotal and
 * sumDiscountedValue fold its result into one number. All methods are static and keep no state
 * between calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.RoundingMode;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Klasa rozdzielająca rabaty na pozycje paragonu
 */
public class ItemDiscountCalculator {

    /*
     * Rozdziela rabat totalDiscount na aktywne pozycje originalText; reszta z zaokrągleń
     * jest dokładana do pozycji, a na końcu do pozycji z toDiscountItems.
     */
    public static ArrayList distributeDiscount(
            ArrayList originalText,
            ArrayList toDiscountItems,
            INumber totalDiscount,
            DiscountPolicy typDystrybucji,
            boolean onlyAboveMinimum,
            boolean applyMinDistributionPrice) {

        // totalDiscountExVat accumulates each active line's floor price times quantity, and
        // totalValueExVat sums the lines' value fields; their difference is the value lying above
        // the floors.
        INumber totalDiscountExVat= TNumbersFactory.ZERO;
        INumber totalValueExVat = TNumbersFactory.ZERO;
        INumber priceShare = TNumbersFactory.ZERO;
        // Default per-unit floor, used for any line without a non-zero minPrice or whenever
        // applyMinDistributionPrice is false; the correction phases use only this value as their
        // floor.
        INumber minPriceLevelExVat = TNumbersFactory.createNumber("0.01");

        ArrayList discountedItems = new ArrayList();

        // Inactive lines are skipped here and in the allocation loop, so they neither count toward
        // the totals nor get an entry from that loop.
        for (BasketItem lineItem : (ArrayList<BasketItem>) originalText) {
            if (!lineItem.active) {
                continue;
            }

            INumber minPriceExVat;
            if (lineItem.minPrice != null && !lineItem.minPrice.isZero() && applyMinDistributionPrice) {
                minPriceExVat = lineItem.minPrice;
            } else {
                minPriceExVat = TNumbersFactory.createNumber(minPriceLevelExVat);
            }

            totalValueExVat= totalValueExVat.add(lineItem.value);
            totalDiscountExVat = totalDiscountExVat.add(minPriceExVat.multiply(lineItem.quantity));
        }

        // With floors enabled the discount is capped at value minus floors, e.g. value 10.00 on
        // two units with floor 0.50 each allows at most 9.00, so a requested 12.00 becomes 9.00;
        // if the floors exceed the value the cap is negative.
        if ( applyMinDistributionPrice && totalDiscount.compareTo(totalValueExVat.subtract(totalDiscountExVat)) > 0){
            totalDiscount = totalValueExVat.subtract(totalDiscountExVat);
        }

        // priceShare is the fraction applied to each line's base, kept to 6 places by divideStd.
        // With onlyAboveMinimum it is discount over the value above the floors, and only for a
        // positive discount and a positive margin; otherwise it is discount over the full value.
        // In any other case it stays zero, and every line splitter below is then zero.
        if (onlyAboveMinimum && totalDiscount.isPositive() && totalValueExVat.compareTo(totalDiscountExVat) > 0) {
            priceShare = totalDiscount.divideStd(totalValueExVat.subtract(totalDiscountExVat), 6);
        } else if (!onlyAboveMinimum && !totalDiscount.isZero() && !totalValueExVat.isZero()) {
            priceShare = totalDiscount.divideStd(totalValueExVat, 6);
        }

        INumber distributedTotal = TNumbersFactory.ZERO;

        // The allocation loop runs only for a non-zero discount, and it stops as soon as the
        // rounded line totals equal the discount, so later lines then get no entry.
        if (!totalDiscount.isZero()) {
            for (BasketItem lineItem : (ArrayList<BasketItem>) originalText) {

                if (!lineItem.active) {
                    continue;
                }

                if (distributedTotal.compareTo(totalDiscount) == 0) {
                    break;
                }

                INumber itemDiscount = TNumbersFactory.ZERO;
                INumber itemQuantity = lineItem.quantity;
                INumber itemOriginalPrice = lineItem.price;
                // The line base is netPrice times quantity rounded to 2 places, while the clamps
                // below work on the price field.
                INumber itemValueExVat = (lineItem.netPrice.multiply(itemQuantity)).round(2);
                INumber itemMinPriceExVat;

                // Same floor choice as in the first pass, written with the condition inverted.
                if(lineItem.minPrice == null || lineItem.minPrice.isZero() || !applyMinDistributionPrice){
                    itemMinPriceExVat = TNumbersFactory.createNumber(minPriceLevelExVat);
                } else {
                    itemMinPriceExVat = lineItem.minPrice;
                }

                // The floor times quantity is taken off the base in both onlyAboveMinimum modes.
                // Example: priceShare 0.1, netPrice 5.00, quantity 2, floor 0.01 gives 0.1 ×
                // (10.00 − 0.02) = 0.998 for the whole line.
                INumber itemDiscountSplitter = priceShare.multiply(itemValueExVat.subtract(itemMinPriceExVat.multiply(itemQuantity).round(2)));

                // The policy turns the line amount into a per-unit discount. Continuing 0.998 over
                // 2 units, ALWAYS_DOWN gives 0.49, ALWAYS_UP gives 0.50, and both STANDARD
                // variants give 0.4990 at 4 places; any other policy leaves the unit discount at
                // zero.
                switch( typDystrybucji ) {
                    case VDPR_ALWAYS_DOWN:
                        //zaokr. w dół do 2miejsc
                        itemDiscount = itemDiscountSplitter.divide(itemQuantity, 2, RoundingMode.DOWN);
                        break;
                    case VDPR_ALWAYS_UP:
                        // rozkładanie zaokrąglania w górę do 2miejsc
                        itemDiscount = itemDiscountSplitter.divide(itemQuantity, 2, RoundingMode.UP);
                        break;
                    case VDPR_STANDARD:
                    case VDPR_STANDARD_WITH_SPLIT_ITEMS:
                        // ustandaryzowane rozkładanie zaokrąglania do 4miejsc
                        itemDiscount = itemDiscountSplitter.divideStd(itemQuantity, 4);
                        break;
                    default:
                        break;
                }

                itemDiscountSplitter.round(2);

                // Keeps the discounted unit price at or above the floor, e.g. price 1.00, floor
                // 0.50 and discount 0.70 cuts the discount to 0.50.
                if (itemOriginalPrice.subtract(itemDiscount).compareTo(itemMinPriceExVat) < 0) {
                    itemDiscount = itemOriginalPrice.subtract(itemMinPriceExVat);
                }

                // A positive discount that still reaches the full unit price is capped at price −
                // 0.01.
                if (itemDiscount.compareTo(itemOriginalPrice) >= 0 && itemDiscount.isPositive()){
                    itemDiscount = itemOriginalPrice.subtract((TNumbersFactory.createNumber(0.01)));
                }

                INumber itemPriceAfterDiscountExVat = (itemOriginalPrice.subtract(itemDiscount)).round(2);

                //Random Weight
                if (( itemQuantity.compareTo(TNumbersFactory.ONE) < 0)
                        && (( itemPriceAfterDiscountExVat.multiply(itemQuantity)).round(2)
                        .compareTo(TNumbersFactory.createNumber("0.01")) < 0) ) {
                    // For a fractional quantity whose discounted line value would round below
                    // 0.01, the discount is reset so the unit price left is 0.005 / quantity
                    // rounded up to 2 places, e.g. quantity 0.2 and price 0.10 leave 0.03 per unit
                    // (line value 0.006) and a discount of 0.07.
                    itemDiscount = itemOriginalPrice.subtract(((TNumbersFactory.createNumber("0.005")).divide(itemQuantity, 2, RoundingMode.UP)));
                }

                // STANDARD results carry 4 places until this step; every stored unit discount has
                // 2.
                itemDiscount = itemDiscount.round(2);

                // Each line adds its discount times quantity rounded to 2 places, so per-unit
                // rounding differences build up into the remainder that the phases below correct.
                distributedTotal = distributedTotal.add((itemDiscount.multiply(itemQuantity)).round(2));

                // The third and sixth arguments are both lineItem.price here, whereas phase 3
                // passes the line's value as the third.
                discountedItems.add(new AllocatedDiscount(lineItem.index, itemDiscount, itemOriginalPrice,
                                        itemQuantity, lineItem.value, lineItem.price, lineItem.taxGroup));
            }
        }

        // A zero discount or an exact match returns the allocations unsorted. Otherwise the signed
        // remainder is corrected in up to three phases: phase 1 adjusts existing unit discounts in
        // either direction, while phases 2 and 3 act only on a positive remainder.
        if (totalDiscount.isZero() || totalDiscount.subtract(distributedTotal).isZero()) {

            return discountedItems;

        } else {

            final INumber minDistributionPrice = minPriceLevelExVat; //0.01
            INumber baseDiscount = totalDiscount.subtract(distributedTotal);

            // 1. auto-rounding for the amounts that are left
            Collections.sort(discountedItems, new ByAmountComparator());

            // The sort by ascending price reorders the returned list as well, and makes the
            // cheapest allocations absorb the remainder first. Entries that are not adjustable, or
            // whose unit price after discount already rounds to 0.01, are passed over.
            for (int i = 0; i < discountedItems.size(); i++) {
                AllocatedDiscount discountItem = (AllocatedDiscount) discountedItems.get(i);

                if (!discountItem.isAdjustable()) {
                    continue;
                }

                if (discountItem.getPrice().subtract(discountItem.getDiscount()).round(2).compareTo(minDistributionPrice) == 0) {
                    continue;
                }

                if (baseDiscount.isPositive()) {

                    INumber itemTotalDiscount = discountItem.price;
                    INumber currentItemDistribution = discountItem.getDiscount();
                    // Per-unit headroom is price − discount − 0.01. If it covers the remainder,
                    // the whole remainder is added to the unit discount and the loop ends;
                    // otherwise the unit discount becomes price − 0.01 and only that raise is
                    // taken off, e.g. price 2.00, discount 1.50, remainder 0.80 gives 1.99 and a
                    // remainder of 0.31. These amounts are per-unit values and are not multiplied
                    // by quantity.
                    INumber canRegressDistribution = itemTotalDiscount.subtract(currentItemDistribution).subtract(minDistributionPrice);

                    if (canRegressDistribution.compareTo(baseDiscount) >= 0) {

                        discountItem.setDiscount(discountItem.getDiscount().add(baseDiscount));

                        baseDiscount = TNumbersFactory.ZERO;
                        break;

                    } else {

                        INumber currentItemDiscount = discountItem.getDiscount();
                        INumber itemWithMinRegressDistribution = itemTotalDiscount.subtract(minDistributionPrice);
                        discountItem.setDiscount(itemWithMinRegressDistribution);
                        baseDiscount = baseDiscount.subtract(itemWithMinRegressDistribution.subtract(currentItemDiscount));
                    }

                } else if (baseDiscount.isNegative()) {

                    discountItem.getDiscount();
                    INumber itemDiscountCurrent = discountItem.getDiscount();

                    // A negative remainder is taken back from unit discounts in ascending-price
                    // order, e.g. remainder −0.03 with discounts 0.02 then 0.05 sets the first to
                    // 0 (remainder −0.01) and the second to 0.04.
                    if (itemDiscountCurrent.abs().compareTo(baseDiscount.abs()) >= 0) {

                        discountItem.setDiscount(itemDiscountCurrent.subtract(baseDiscount.abs()));

                        baseDiscount = TNumbersFactory.ZERO;
                        break;

                    } else {

                        baseDiscount = baseDiscount.add(itemDiscountCurrent.abs());
                        discountItem.setDiscount(TNumbersFactory.ZERO);
                    }
                }

                if (baseDiscount.isZero()) {
                    break;
                }
            }

            // 2. if increment and baseDiscountExVat still remains
            if (baseDiscount.isPositive()) {

                // Phase 2 keeps the sorted order and skips fractional quantities and entries
                // already at a 0.01 unit price; each line can take only whole 0.01 steps on its
                // unit discount, costing quantity × 0.01 per step.
                for (int i = 0; i < discountedItems.size(); i++) {

                    AllocatedDiscount discAllocatedDiscountItem = (AllocatedDiscount) discountedItems.get(i);

                    INumber replacePrecision = discAllocatedDiscountItem.getQuantity();

                    if (replacePrecision.compareTo(TNumbersFactory.ONE) < 0
                            || discAllocatedDiscountItem.getPrice().subtract(discAllocatedDiscountItem.getDiscount()).compareTo(minDistributionPrice) == 0) {

                        continue;
                    }

                    INumber priceForReplace = (discAllocatedDiscountItem.getDiscount().multiply(replacePrecision));
                    INumber priceAvailableToDiscount = discAllocatedDiscountItem.lineValue.subtract(priceForReplace);
                    INumber priceLowestTotal = replacePrecision.multiply(minDistributionPrice);

                    // A line is skipped when one step costs more than the remainder, or when its
                    // lineValue minus discount × quantity is no larger than one step.
                    if (priceLowestTotal.compareTo(baseDiscount) > 0 || priceAvailableToDiscount.compareTo(priceLowestTotal) <= 0) {
                        continue;
                    }

                    //98.99 - 98.98 = 0.01 kwota którą moemy podniesc, czesc kwoty do dystrybucji
                    INumber priceToReplace = (baseDiscount.divideAndRemainder(priceLowestTotal))[0];
                    // The step count is the smaller quotient part of divideAndRemainder for the
                    // remainder and for the room. Example: quantity 3, remainder 0.07, lineValue
                    // 10.00, discount 1.00 gives a step of 0.03 and room 7.00, counts 2 and 233,
                    // so the unit discount becomes 1.02 and the remainder 0.01.
                    INumber availableToDiscount = priceAvailableToDiscount.divideAndRemainder(priceLowestTotal)[0];
                    if (availableToDiscount.compareTo(priceToReplace) < 0) {
                        priceToReplace = availableToDiscount;
                    }

                    // Kwotowo z podniesieniem
                    INumber incrementPriceTotal = priceToReplace.multiply(minDistributionPrice);
                    INumber incrementPriceForReplace = incrementPriceTotal.multiply(replacePrecision);

                    // The raise applies only while the room stays strictly above the added line
                    // total; otherwise the line keeps its discount and the remainder passes to the
                    // next line or to phase 3.
                    if (priceAvailableToDiscount.compareTo(incrementPriceForReplace) > 0) {
                        discAllocatedDiscountItem.setDiscount(discAllocatedDiscountItem.getDiscount().add(incrementPriceTotal));

                        baseDiscount = baseDiscount.subtract(incrementPriceForReplace);

                        if (baseDiscount.isZero()) {
                            break;
                        }
                    }
                }
            }

            // 3. when something still remains, separate allocations are added for the items in toDiscountItems

            if (baseDiscount.isPositive()) {

                // Phase 3 sorts the caller's toDiscountItems list in place and appends extra
                // entries for its lines, so the result may hold more than one entry for the same
                // index.
                Collections.sort(toDiscountItems, new CandidateComparator());

                for (BasketItem lineItem: (ArrayList<BasketItem>) toDiscountItems) {

                    INumber quantity = lineItem.quantity;
                    INumber originalPrice = lineItem.netPrice;
                    INumber originalPriceExVat = lineItem.value;

                    // Here the room is the line's netPrice; lines where one step of quantity ×
                    // 0.01 exceeds the remainder, or where netPrice is no larger than that step,
                    // are skipped.
                    INumber priceNeeded = quantity.multiply(minDistributionPrice);

                    if (priceNeeded.compareTo(baseDiscount) > 0 || originalPrice.compareTo(priceNeeded) <= 0) {
                        continue;
                    }

                    INumber priceToReplace = (baseDiscount.divideAndRemainder(priceNeeded))[0];
                    INumber availableToDiscount = originalPrice.divideAndRemainder(priceNeeded)[0];
                    if (availableToDiscount.compareTo(priceToReplace) < 0) {
                        priceToReplace = availableToDiscount;
                    }

                    INumber incrementPrice = priceToReplace.multiply(minDistributionPrice);
                    // If the unit amount would equal the line's value it is lowered by 0.01, e.g.
                    // value 0.05 with a computed 0.05 becomes 0.04.
                    INumber replacePrecisionGross1 = originalPriceExVat.compareTo(incrementPrice) == 0 ?
                            incrementPrice.subtract(minDistributionPrice) : incrementPrice;

                    // Ograniczenie aby nie podnosić kosztow powyzej gdyby koszt zmniejszyc
                    INumber newPriceGross = replacePrecisionGross1.multiply(quantity);
                    // The added line total, unit amount times quantity, must not exceed netPrice;
                    // otherwise the line is skipped and the remainder is unchanged.
                    if (originalPrice.compareTo(newPriceGross) < 0) {
                        continue;
                    }
                    // The line's value goes in as the third argument, where the allocation loop
                    // passes price.
                    discountedItems.add(new AllocatedDiscount(lineItem.index, replacePrecisionGross1, originalPriceExVat,
                                    quantity, lineItem.value, lineItem.price, lineItem.taxGroup));

                    baseDiscount = baseDiscount.subtract(newPriceGross);

                    if (baseDiscount.isZero()) {
                        break;
                    }
                }
            }

            // A remainder still left after the phases that apply is not allocated anywhere; the
            // list holds only what was handed out.
            return discountedItems;
        }
    }

    /**
     * Builds one BasketItem per ItemRecord, passing quantity, unitPrice, value, unitNet, taxRate,
     * id and uuid in that order; an element that is not an ItemRecord fails the cast.
     */
    public static ArrayList toDiscountItems(ArrayList disctributedItems) {
        ArrayList toDiscountItems = new ArrayList();
        for(Iterator it = disctributedItems.iterator(); it.hasNext();){
            ItemRecord itemRecord =  (ItemRecord)it.next();
            toDiscountItems.add(new BasketItem(itemRecord.quantity, itemRecord.unitPrice, itemRecord.value, itemRecord.unitNet, itemRecord.taxRate, itemRecord.id, itemRecord.uuid));
        }
        return toDiscountItems;
    }

    /**
     * Sums gross or net values of the lines the matcher accepts into three groups: deduction
     * lines, offset lines and all the others. Offset minus deduction is added only when it is not
     * negative, e.g. others 100.00, offset 10.00, deduction 3.00 gives 107.00, while a deduction
     * of 12.00 gives 100.00.
     */
    public static INumber sumMatchingAmount(MutableTransaction transaction, ItemMatcher matcher, boolean includesVat) {
        INumber domainResult = TNumbersFactory.ZERO;
        INumber discountSum = TNumbersFactory.ZERO;
        INumber percentageSum = TNumbersFactory.ZERO;
        for (int i = 0; i < transaction.getLineCount(); i++) {
            INumber amount;
            try {
                boolean isVoid = transaction.isVoided(i);
                boolean isFiscal = transaction.isFiscal(i);
                Currency sgtu = transaction.getPrimaryAmount(i);
                Currency sigk = transaction.getSecondaryAmount(i);

                String sgtuCode = transaction.getItemCode(i);
                // The matcher is given the void flag itself, so voided lines count only if the
                // matcher accepts them.
                if (matcher.matches(isVoid, sgtu, sgtuCode, sigk, isFiscal)) {
                    amount = TNumbersFactory.ZERO;
                    if (includesVat) {
                        amount = transaction.getGrossValue(i);
                    } else {
                        amount = transaction.getNetValue(i);
                    }
                    if (transaction.isDeductionLine(i)) {
                        percentageSum = percentageSum.add(amount);
                    } else if (transaction.isOffsetLine(i)) {
                        discountSum = discountSum.add(amount);
                    } else {
                        domainResult = domainResult.add(amount);
                    }
                }
            } catch (DiscountException2 e1) {
                // A DiscountException2 skips that line after printing the trace, so the sum covers
                // only the lines that could be read.
                e1.printStackTrace();
            }
        }

        INumber calculatedSum = TNumbersFactory.ZERO;
        if (discountSum.compareTo(percentageSum) >= 0) {
            calculatedSum = discountSum.subtract(percentageSum);
        }

        domainResult = domainResult.add(calculatedSum);
        return domainResult;
    }

    /**
     * Shifts the line's stored value by the unit price change times iTo, rounded to 2 places, e.g.
     * before 1.20, after 1.25 and iTo 2 add 0.10; a lower price after rounding subtracts the
     * difference the same way, and equal prices return the stored value unchanged.
     */
    public static INumber calculateItemValue(MutableTransaction transaction, int i, INumber iTo, INumber iAfRoundingExVat, INumber iBRoundingExVat) throws DiscountException2 {
        INumber iAmount = TNumbersFactory.ZERO;

        if (iAfRoundingExVat.compareTo(iBRoundingExVat) == 0) {
            iAmount = transaction.getValueAt(i);

        } else if (iAfRoundingExVat.compareTo(iBRoundingExVat) < 0) {
            iAmount = transaction.getValueAt(i).subtract(((iBRoundingExVat.subtract(iAfRoundingExVat)).multiply(iTo).round(2)));

        } else if (iAfRoundingExVat.compareTo(iBRoundingExVat) > 0) {
            iAmount = transaction.getValueAt(i).add(((iAfRoundingExVat.subtract(iBRoundingExVat)).multiply(iTo).round(2)));
        }
        return iAmount;
    }

    /**
     * Returns the sum of getDiscountTotal over every entry distributeDiscount produced, phase-3
     * entries included; the sort of toDiscountItems still happens as a side effect.
     */
    public static INumber distributeDiscountTotal(
            ArrayList itemsForSplitting,
            ArrayList toDiscountItems,
            INumber totalDiscountExVat,
            DiscountPolicy policyType,
            boolean distributeAmountAboveMinPrice,
            boolean applyMinDistributionPrice) {
        final ArrayList sumation = ItemDiscountCalculator.distributeDiscount(itemsForSplitting, toDiscountItems, totalDiscountExVat, policyType, distributeAmountAboveMinPrice, applyMinDistributionPrice);
        return sumDiscountedValue(sumation);
    }

    /**
     * The update clause runs after each body, so each element is read before its total is added;
     * an empty list gives zero.
     */
    public static INumber sumDiscountedValue(ArrayList discountedItems) {
        INumber result = TNumbersFactory.ZERO;

        AllocatedDiscount item;
        for (Iterator it = discountedItems.iterator(); it.hasNext(); result = result.add(item.getDiscountTotal())) {
            item = (AllocatedDiscount) it.next();
        }

        return result;
    }

    /**
     * Sums price times quantity over BasketItem entries without rounding; an empty list gives
     * zero.
     */
    public static INumber sumBaseValue(ArrayList basketItems) {
        INumber result = TNumbersFactory.createNumber(0);
        BasketItem item;

        for (Iterator it = basketItems.iterator(); it.hasNext(); result = result.add(item.price.multiply(item.quantity))) {
            item = (BasketItem) it.next();
        }

        return result;
    }

    /**
     * Keeps fiscal lines the filter accepts that are not voided, deduction, excluded or offset
     * lines, and then only those whose key (item code when isArticleCondition is set, else the
     * primary amount's code) is a key of voucherItemCodes; the map's values are never read.
     */
    public static ArrayList selectItemsInMap(MutableTransaction transaction, ItemFilter filter, boolean isArticleCondition, HashMap voucherItemCodes) throws DiscountException2 {
        ArrayList retVal = new ArrayList();

        for (int i = 0; i < transaction.getLineCount(); i++) {
            if (!filter.accepts(i)) {
                continue;
            }

            if (!transaction.isVoided(i) &&
                    !transaction.isDeductionLine(i) &&
                    !transaction.isExcluded(i) &&
                    transaction.isFiscal(i) &&
                    !transaction.isOffsetLine(i)) {
                String itemCode = isArticleCondition? transaction.getItemCode(i) : transaction.getPrimaryAmount(i).getCode();

                if(voucherItemCodes.containsKey(itemCode)) {
                    retVal.add(new ItemRecord(itemCode, i, transaction.getQuantity(i), transaction.getUnitPrice(i), transaction.getNetPrice(i),
                            transaction.getMinPrice(i), transaction.getGrossValue(i), transaction.getOriginalValue(i), transaction.getTaxRate(i), transaction.isFiscal(i)));
                }
            }
        }

        return retVal;
    }

    /**
     * Looser than selectItemsInMap: only voided and deduction lines are skipped, so excluded,
     * non-fiscal and offset lines are returned when their key is in the map.
     */
    public static ArrayList selectItemsByMap(MutableTransaction transaction, ItemFilter filter, boolean isArticleCondition, HashMap voucherItemCodes) throws DiscountException2 {
        ArrayList retVal = new ArrayList();

        for (int i = 0; i < transaction.getLineCount(); i++) {
            if (!filter.accepts(i)) {
                continue;
            }

            if (transaction.isVoided(i)){
                continue;
            }
            if (transaction.isDeductionLine(i)){
                continue;
            }

            String itemCode = isArticleCondition? transaction.getItemCode(i) : transaction.getPrimaryAmount(i).getCode();

            if(voucherItemCodes.containsKey(itemCode)) {
                retVal.add(new ItemRecord(itemCode, i, transaction.getQuantity(i), transaction.getUnitPrice(i), transaction.getNetPrice(i),
                        transaction.getMinPrice(i), transaction.getGrossValue(i), transaction.getOriginalValue(i), transaction.getTaxRate(i), transaction.isFiscal(i)));
            }
        }

        return retVal;
    }

    /**
     * Offset lines are not skipped here. Voided lines are already gone, so the matcher always sees
     * false for the void flag; it is given the item code even when the stored key is the primary
     * amount's code.
     */
    public static ArrayList selectItemsMatching(MutableTransaction transaction, ItemFilter filter, boolean useCode, ItemMatcher matcher) throws DiscountException2 {
        ArrayList retVal = new ArrayList();
        for (int i = 0; i < transaction.getLineCount(); i++) {

            if (!filter.accepts(i))
                continue;

            if (transaction.isVoided(i)
                    || transaction.isDeductionLine(i)
                    || transaction.isExcluded(i)
                    || !transaction.isFiscal(i)) {
                continue;
            }

            final String code = transaction.getItemCode(i);
            if (matcher.matches(transaction.isVoided(i), transaction.getPrimaryAmount(i),  code, transaction.getSecondaryAmount(i), transaction.isFiscal(i))) {
                final String key = useCode ? code : transaction.getPrimaryAmount(i).getCode();
                retVal.add(new ItemRecord(key, i, transaction.getQuantity(i), transaction.getUnitPrice(i), transaction.getNetPrice(i),
                        transaction.getMinPrice(i), transaction.getGrossValue(i), transaction.getOriginalValue(i), transaction.getTaxRate(i), transaction.isFiscal(i)));
            }
        }
        return retVal;
    }

    /**
     * Makes the same selection as selectItemsMatching; the rule argument plays no part in which
     * lines are returned.
     */
    public static ArrayList selectItemsMatchingDocument(PromotionRule rule, MutableTransaction transaction, ItemFilter filter, boolean useCode, ItemMatcher matcher) throws DiscountException2 {
        ArrayList retVal = new ArrayList();
        for (int i = 0; i < transaction.getLineCount(); i++) {

            if (!filter.accepts(i))
                continue;

            if (transaction.isVoided(i)
                    || transaction.isDeductionLine(i)
                    || transaction.isExcluded(i)
                    || !transaction.isFiscal(i)) {
                continue;
            }

            final String code = transaction.getItemCode(i);

            if (matcher.matches(transaction.isVoided(i), transaction.getPrimaryAmount(i),  code, transaction.getSecondaryAmount(i), transaction.isFiscal(i))) {
                final String key = useCode ? code : transaction.getPrimaryAmount(i).getCode();

                retVal.add(new ItemRecord(key, i, transaction.getQuantity(i), transaction.getUnitPrice(i), transaction.getNetPrice(i),
                        transaction.getMinPrice(i), transaction.getGrossValue(i), transaction.getOriginalValue(i), transaction.getTaxRate(i), transaction.isFiscal(i)));
            }
        }
        return retVal;
    }

    /**
     * Skips offset lines rather than deduction lines. Each remaining line is compared
     * case-insensitively with the rule's RuleItem entries, by item code when rule.usesItemCodes()
     * is true and by amount code otherwise, stopping at the first match.
     */
    public static ArrayList selectItemsWithTags(PromotionRule rule, MutableTransaction transaction, ItemFilter filter) throws DiscountException2 {
        final boolean useCode = rule.usesItemCodes();
        ArrayList retVal = new ArrayList();

        for (int i = 0; i < transaction.getLineCount(); i++) {
            if (!filter.accepts(i)) {
                continue;
            }

            if (transaction.isVoided(i)
                    || transaction.isOffsetLine(i)
                    || transaction.isExcluded(i)
                    || !transaction.isFiscal(i)) {
                continue;
            }

            boolean voucherInBasket = false;
            String itemCode = useCode ? transaction.getItemCode(i) : transaction.getPrimaryAmount(i).getCode();
            for (Iterator itemIt = rule.getItems().iterator(); itemIt.hasNext(); ) {
                RuleItem voucherItem2 = (RuleItem) itemIt.next();
                if ((!useCode && voucherItem2.getAmount().getCode().equalsIgnoreCase(itemCode))) {
                    voucherInBasket = true;
                    break;
                } else if ((useCode && voucherItem2.getItemCode().equalsIgnoreCase(itemCode))) {
                    voucherInBasket = true;
                    break;
                }
            }

            if(voucherInBasket) {
                retVal.add(new ItemRecord(itemCode, i, transaction.getQuantity(i), transaction.getUnitPrice(i), transaction.getNetPrice(i),
                        transaction.getMinPrice(i), transaction.getGrossValue(i), transaction.getOriginalValue(i), transaction.getTaxRate(i), transaction.isFiscal(i)));
            }
        }

        return retVal;
    }

    /**
     * Uses the same line checks as selectItemsWithTags, but tests the key with contains on
     * rule.getItemCodes() instead of scanning RuleItem entries.
     */
    public static ArrayList selectItemsInBasket(PromotionRule rule, MutableTransaction transaction, ItemFilter filter) throws DiscountException2 {
        final boolean useCode = rule.usesItemCodes();
        ArrayList retVal = new ArrayList();

        for (int i = 0; i < transaction.getLineCount(); i++) {
            if (!filter.accepts(i)) {
                continue;
            }

            if (transaction.isVoided(i)
                    || transaction.isOffsetLine(i)
                    || transaction.isExcluded(i)
                    || !transaction.isFiscal(i)) {
                continue;
            }

            String itemCode = useCode ? transaction.getItemCode(i) : transaction.getPrimaryAmount(i).getCode();
            if (rule.getItemCodes().contains(itemCode)) {
                retVal.add(new ItemRecord(itemCode, i, transaction.getQuantity(i), transaction.getUnitPrice(i), transaction.getNetPrice(i),
                        transaction.getMinPrice(i), transaction.getGrossValue(i), transaction.getOriginalValue(i), transaction.getTaxRate(i), transaction.isFiscal(i)));
            }
        }

        return retVal;
    }

    /**
     * Same line checks as selectItemsWithTags, matched against a single RuleItem with
     * case-sensitive equals on its item code or on its amount's code.
     */
    public static ArrayList selectItemsForEntry(MutableTransaction transaction, ItemFilter filter, boolean isArticleCondition, RuleItem voucherEntry) throws DiscountException2 {
        ArrayList retVal = new ArrayList();

        for (int i = 0; i < transaction.getLineCount(); i++) {
            if (!filter.accepts(i)) {
                continue;
            }

            if (transaction.isVoided(i)
                    || transaction.isOffsetLine(i)
                    || transaction.isExcluded(i)
                    || !transaction.isFiscal(i)) {
                continue;
            }

            String itemCode = null;
            if (isArticleCondition) {
                itemCode = transaction.getItemCode(i);
                if(!voucherEntry.getItemCode().equals(itemCode)) {
                    continue;
                }
            } else {
                itemCode = transaction.getPrimaryAmount(i).getCode();
                if(!voucherEntry.getAmount().getCode().equals(itemCode)) {
                    continue;
                }
            }
            retVal.add(new ItemRecord(itemCode, i, transaction.getQuantity(i), transaction.getUnitPrice(i), transaction.getNetPrice(i),
                    transaction.getMinPrice(i), transaction.getGrossValue(i), transaction.getOriginalValue(i), transaction.getTaxRate(i), transaction.isFiscal(i)));
        }

        return retVal;
    }

    /**
     * The strictest selection: it skips voided, deduction, offset, excluded and non-fiscal lines,
     * asks the filter only for lines that pass those checks, and does no code matching.
     */
    public static ArrayList selectItems(MutableTransaction transaction, ItemFilter docfilter, boolean useCode) throws DiscountException2 {
        ArrayList retVal = new ArrayList();

        for (int i = 0; i < transaction.getLineCount(); i++) {
            if (
                    !transaction.isVoided(i) &&
                            !transaction.isDeductionLine(i) &&
                            !transaction.isOffsetLine(i) &&
                            !transaction.isExcluded(i) &&
                            transaction.isFiscal(i) &&
                            docfilter.accepts(i)) {

                String itemCode = useCode? transaction.getItemCode(i) : transaction.getPrimaryAmount(i).getCode();

                retVal.add(new ItemRecord(itemCode, i, transaction.getQuantity(i), transaction.getUnitPrice(i), transaction.getNetPrice(i),
                        transaction.getMinPrice(i), transaction.getGrossValue(i), transaction.getOriginalValue(i), transaction.getTaxRate(i), transaction.isFiscal(i)));
            }
        }

        return retVal;
    }

    /**
     * Builds a record for each DiscountItem's getItemId with no flag or filter checks, so voided
     * or excluded lines come back if they are listed; the update clause adds each record after the
     * body builds it.
     */
    public static ArrayList selectItemsByIndex(MutableTransaction transaction, ArrayList originalText, boolean vdprByPluCode) throws DiscountException2 {
        ItemRecord itemRecord;
        ArrayList result = new ArrayList();
        DiscountItem line;

        for (Iterator it = originalText.iterator(); it.hasNext(); result.add(itemRecord)) {
            line = (DiscountItem) it.next();

            int itemIndex = line.getItemId();
            String itemCode = vdprByPluCode ? transaction.getItemCode(itemIndex) : transaction.getPrimaryAmount(itemIndex).getCode();

            itemRecord = new ItemRecord(itemCode, itemIndex, transaction.getQuantity(itemIndex), transaction.getUnitPrice(itemIndex),
                    transaction.getNetPrice(itemIndex), transaction.getMinPrice(itemIndex), transaction.getGrossValue(itemIndex),
                    transaction.getOriginalValue(itemIndex), transaction.getTaxRate(itemIndex), transaction.isFiscal(itemIndex));
        }
        return result;
    }

    /**
     * Returns a one-element list for the given index, again without checking the line's flags.
     */
    public static ArrayList selectItem(MutableTransaction transaction, int itemIndex, boolean isArticleCondition) throws DiscountException2 {
        ArrayList retVal = new ArrayList();
        String itemCode = isArticleCondition? transaction.getItemCode(itemIndex) : transaction.getPrimaryAmount(itemIndex).getCode();
        retVal.add(new ItemRecord(itemCode, itemIndex, transaction.getQuantity(itemIndex), transaction.getUnitPrice(itemIndex), transaction.getNetPrice(itemIndex),
                transaction.getMinPrice(itemIndex), transaction.getGrossValue(itemIndex), transaction.getOriginalValue(itemIndex),
                transaction.getTaxRate(itemIndex), transaction.isFiscal(itemIndex)));
        return retVal;
    }

    /**
    Zwraca linie formatowane parsując tekst (<b>,<u>,<center>)
     @param aFullTextLines napisy z linią
     @return linie formatowane
     */
    public static TextLine[] createFormattedLines(String[] aFullTextLines){
        // For non-empty input the first and last TextLine hold a single space, coming from the
        // <br> markers splitLines adds at both ends.
        String[] lTextArray = splitLines(aFullTextLines);

        TextLine[] lResult = new TextLine[ lTextArray.length ];

        int lAddTo = 0;
        String lTagBold = ("<b>");
        String lTagUnderline = ("<u>");
        String lTagCenter = ("<center>");
        for(int i = 0; i < lTextArray.length; i++) {
            String lS = lTextArray[i];
            TextLine lTextLine = new TextLine(lS, false, false);

            // Tags are found anywhere in a line and every occurrence is removed, so a tag in the
            // middle still sets its flag for the whole line, e.g. "Total<b><center>" becomes a
            // bold, centered "Total".
            if(lS.contains(lTagBold)){
                lS = lS.replace(lTagBold, "");
                lTextLine.setBold(true);
            }

            if(lS.contains(lTagUnderline)){
                lS = lS.replace(lTagUnderline, "");
                lTextLine.setUnderline(true);
            }

            if(lS.contains(lTagCenter)){
                lS = lS.replace(lTagCenter, "");
                lTextLine.setCentered(true);
            }

            lTextLine.setText(lS);

            // lAddTo always equals i, so the array fills in order with no gaps.
            lResult[ lAddTo++ ] = lTextLine;
        }

        return lResult;
    }


    /**
     * Removes newline characters, splits every element on <br>, and turns empty pieces into a
     * single space; for example ["A<br>B"] becomes "<br>A<br>B<br>" and yields " ", "A", "B", " ".
     */
    private static String[] splitLines(String[] aFullTextLines) {
        String lNewLine = "\n";
        String lLineBreak = "<br>";

        if(aFullTextLines==null || aFullTextLines.length==0)
            return new String[0];

        // The added markers are written back into the caller's array, which is changed by this
        // call.
        aFullTextLines[0] = lLineBreak +  aFullTextLines[0];
        aFullTextLines[aFullTextLines.length-1] = aFullTextLines[aFullTextLines.length-1] + lLineBreak;
        ArrayList lLines = new ArrayList();

        for (String s : aFullTextLines) {
            s = s.replace(lNewLine,"");

            if(s.contains(lLineBreak)){
                // Each pass emits the text before the first <br> and continues after it; the tail
                // after the last marker is added once the loop ends, and it is an empty string
                // when the element ended with <br>.
                while(s.contains(lLineBreak)){
                    lLines.add(s.substring(0, s.indexOf(lLineBreak)));
                    s = s.substring( s.indexOf(lLineBreak) + lLineBreak.length() );
                }
                lLines.add(s);
            }else
                lLines.add(s);
        }
        String []lRes = new String[lLines.size()];

        for(int i=0;i<lLines.size();++i){
            String lRowStr = (String) lLines.get(i);
            // An empty piece becomes a single space, so no returned line is empty.
            if(lRowStr.length()==0)
                lRowStr = " ";
            lRes[i] = lRowStr;
        }
        return lRes;
    }

}
