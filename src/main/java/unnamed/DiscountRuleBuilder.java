/*
 * Computes a points discount for a rule. The rate is proportional to the given total, capped by
 * the rule maximum and optionally snapped to a step, and the grantable amount never exceeds that
 * rate. buildDiscount uses computeRounded for the minimum total that reaches one step,
 * sumEligibleValue for the amount when no step is set, and parseAmount for the step text. Every
 * failure is rethrown unchanged through sneakyThrow.
 */
package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.Rounding;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class DiscountRuleBuilder {

    /**
     * Wylicza dane rabatu dla reguły. Zwraca null, gdy nie zostały spełnione progi reguły.
     */
    static DiscountCandidateResult buildDiscount(PromotionRule rule, MutableTransaction mutableTransaction, INumber totalValue, DiscountContextInfo discContext, DiscountPolicy policy) {

        try {

            // A zero minimum would break the rate division below, so it is rejected first; the
            // message names the rule by its currency field.
            if (rule.getMinValue().isZero()) {
                throw new Exception("Nieprawid\u0142owa warto\u015b\u0107 w polu 'number1' w definicji regu\u0142y o identyfikatorze: " + rule.getCurrency());
            }
            // obliczenie kwoty rabatu
            INumber value = mutableTransaction.getBasketTotal();
            if (rule.getValue() != null) {
                if (value.compareTo(rule.getValue()) < 0) {
                    return null;
                }
            }
            INumber resu1 = rule.getQuantity().multiply(totalValue);

            // Rate = quantity * total / minimum, kept to two decimals and rounded down; e.g.
            // quantity 10, total 250 and minimum 100 give 25.00.
            INumber discRate = resu1.divide(rule.getMinValue(), 2, Rounding.DOWN);

            if (rule.getMaxValue() != null) {
                if (discRate.compareTo(rule.getMaxValue()) > 0) {
                    discRate = rule.getMaxValue();
                }
            }

            INumber so;

            INumber fd = TNumbersFactory.ZERO;

            if (rule.getStepText() != null && rule.getStepText().length() > 0) {
                fd = parseAmount(rule.getStepText());
            }

            INumber sos = TNumbersFactory.ZERO;

            // With a positive step the total must reach the step threshold, e.g. minimum 100,
            // quantity 10 and step 10 give 100*10/10 = 100.
            if (fd.isPositive()) {
                INumber lastEl = computeRounded(rule.getMinValue(), rule.getQuantity(), fd, rule.getRoundingMode());

                if (totalValue.compareTo(lastEl) < 0) {
                    return null;
                }
                so = discRate;

                // Snaps the rate down to whole steps: 25 with step 10 becomes 20, anything below
                // one step becomes zero, and an exact step stays.
                if (so.compareTo(fd) > 0) {
                    discRate = so.divide(fd, 0, Rounding.DOWN).multiply(fd);
                } else if (so.compareTo(fd) < 0) {
                    discRate = TNumbersFactory.ZERO;
                }

                // The grantable amount is the basket total floored to whole steps using the
                // quotient part, e.g. 57 with step 10 gives 50.
                INumber model2[] = value.divideAndRemainder(fd);
                sos = model2[0].multiply(fd);

            } else {
                // Without a step the threshold uses 0.01, the smallest rate that still grants
                // anything; discRate is then the cap passed to sumEligibleValue.
                INumber di = TNumbersFactory.createNumber("0.01");
                INumber lastEl = computeRounded(rule.getMinValue(), rule.getQuantity(), di, rule.getRoundingMode());
                if (totalValue.compareTo(lastEl) < 0) {
                    return null;
                }

                sos = sumEligibleValue(mutableTransaction, discRate, policy);
            }
             
            if (sos.compareTo(discRate) > 0) {
                sos = discRate;
            }

            // zwrócenie obliczonego rabatu
            return new PointsDiscountData(fd, discRate, totalValue, sos, discContext);

        } catch (Exception ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * pomocnicza funkcja licząca próg z wybranym sposobem zaokrąglenia
     */
    private static INumber computeRounded(INumber quantity, INumber divisor, INumber quantity1, int rounding) {
        // Returns minimum * step / quantity, the smallest total whose rate reaches one step; with
        // 100, 10 and 3 this is 333.33, so mode 1 gives 334 and mode 0 gives 333.
        INumber extra = quantity.multiply(quantity1);

        if (rounding == 1) {
            // optymistyczny
            return extra.divide(divisor, 0, Rounding.UP);
        } else if (rounding == 2) {
            // standardowy
            return extra.divideStd(divisor, 0);
        } else if (rounding == 3) {
            // Mode 3 keeps four decimals, while mode 2 and unknown modes use divideStd to whole
            // numbers.
            return extra.divideStd(divisor, 4);
        } else if (rounding == 0) {
            // pesymistyczny
            return extra.divide(divisor, 0, Rounding.DOWN);
        } else {
            // domyslnie standardowy
            return extra.divideStd(divisor, 0);
        }

    }

    /**
     * Sums the original values of items that are not reserved, locked or voided and caps the sum
     * at totalValue. It spreads that sum over those items with distributeDiscount and returns the
     * total of amount times rate, each product rounded to two decimals.
     */
    private static INumber sumEligibleValue(MutableTransaction mutableTransaction, INumber totalValue, DiscountPolicy policy) throws DiscountException2 {
        INumber ateVal = TNumbersFactory.ZERO;
        ItemFilter  ItemIdx = new ItemFilter ();
        ArrayList<BasketItem> positions = new ArrayList<BasketItem>();

        for (int i = 0; i < mutableTransaction.getItemCount(); i++) {
            // Base values are stored for every index, eligible or not, and each BasketItem is
            // built from that stored value.
            ItemIdx.put(i, mutableTransaction.getBaseValue(i));
            if (!mutableTransaction.isReserved(i) && !mutableTransaction.isLocked(i) && !mutableTransaction.isVoided(i)) {
                positions.add(new BasketItem(mutableTransaction, ItemIdx.get(i), i));
                ateVal = ateVal.add(mutableTransaction.getOriginalValue(i));
            }
        }
        if (ateVal.compareTo(totalValue) > 0) {
            ateVal = totalValue;
        }
        // set potential discounted positions
        ArrayList<AllocatedDiscount> dv = ItemDiscountCalculator.distributeDiscount(positions, new ArrayList<BasketItem>(), ateVal, policy, true, mutableTransaction.isRoundingEnabled());
        INumber totalVaPnl = TNumbersFactory.ZERO;
        INumber rp;
        for (AllocatedDiscount dd : dv) {
            rp = dd.getAmount().multiply(dd.getRate());
            rp = rp.round(2);
            totalVaPnl = totalVaPnl.add(rp);
        }
        return totalVaPnl;
    }

    private static INumber parseAmount(String number) {
        INumber re = null;
        try {
            re = TNumbersFactory.createNumber(number);
        } catch (NumberFormatException e) {
            // On a parse failure only the text before the first space is read, so "10 abc" gives
            // 10; a second failure propagates.
            re = TNumbersFactory.createNumber(number.split(" ")[0]);
        }
        return re;
    }

    // przekazuje wyjątek dalej bez deklarowania go w sygnaturze metody
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original checked exception leaves unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(ex); the method
        // never returns.
        throw (T) thrown;
    }
}
