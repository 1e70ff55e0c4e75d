/*
 * Issues discount vouchers and redeems them against the basket. createVoucherCoupon picks the
 * voucher value the same way the amount coupon path does and prints it with a fixed line type.
 * applyVoucher spends a voucher's amount over matching unpaid items in order and writes the spent
 * total back to the voucher record.
 */
package unnamed;

import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.Rounding;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Obsługa bonów rabatowych.
 */
class VoucherDiscounter {

    static CouponResult createVoucherCoupon(PromotionRule rule, MutableTransaction mutableTransaction, String couponPrinterLogicalName) {

        DiscountContext2 KCrule = new DiscountContext2(rule);

        INumber amount = TNumbersFactory.ZERO;
        INumber value = TNumbersFactory.ZERO;
        INumber minVal = TNumbersFactory.ZERO;

        ItemMatcher matcher = MatcherFactory.createMatcherFromFlags(rule);
        amount = ItemDiscountCalculator.sumMatchingAmount(mutableTransaction, matcher, true);

//czy są jakieś max kwoty
        if ((rule.getQuantity() != null) && (!rule.getQuantity().isZero()) && (rule.getMaxValue() != null) && (!rule.getMaxValue().isZero())) {
            // Floors the matching amount by the rule quantity; this is computed only when quantity
            // and maximum are both non-zero.
            minVal = amount.divide(rule.getQuantity(), 0, Rounding.DOWN);
        }

        // Zero uses means the rule value applies if the minimum is zero or met once; otherwise the
        // rule maximum is granted. A non-positive result issues no voucher.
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

        ReceiptLine4 receiptLine = null;
        try {
            String receiptLineNo = rule.getCode();
            int logicalAccountNo = AccountResolver.getInstance().getAccountId(rule.getCurrency());
            // The line type is fixed at 2070 here rather than mapped from the rule type.
            receiptLine = ReceiptLineFactory.createLine(logicalAccountNo, rule.getName(), receiptLineNo, KCrule.getFromDate(), KCrule.getToDate(), 2070);

        } catch (DataException ex) {
            // When this fails, the voucher is still created below with a null receipt line.
            ex.printStackTrace();
        }

        ReceiptCoupon receiptCoupon = ReceiptLineFactory.createCoupon(CouponType.bon, value, UUID.randomUUID().toString(), KCrule.getDescription(), couponPrinterLogicalName, receiptLine);
        RuleData ruleData = DiscountEntryFactory.create(rule.getCurrency(), receiptCoupon.getNumber(), receiptCoupon.getCode(), rule.getType());

        return new CouponResult(ruleData, receiptCoupon);
    }

    static VoucherResult applyVoucher( PromotionRule rule, AmountRecord bc, MutableTransaction mutableTransaction) {

        ItemMatcher ka = MatcherFactory.createMatcherFromFlags(rule);
        INumber amount = ItemDiscountCalculator.sumMatchingAmount(mutableTransaction, ka, false);

        // A matching amount below the rule minimum rejects the voucher with a message.
        if (amount.compareTo(rule.getMinValue()) < 0) {
            return new VoucherResult("Pr\u00f3g warto\u015bci paragonu pozwalaj\u0105cy na wykorzystanie bonu nie zosta\u0142 przekroczony.");
        }

        ItemMatcher matcher = MatcherFactory.createMatcher( rule, true);
        INumber voucherValue = TNumbersFactory.createNumber(bc.getAmount());
        INumber total = TNumbersFactory.ZERO;

        try {
            // Paid items are skipped, and spending stops once the voucher is exhausted.
            for (int i = 0; i < mutableTransaction.getItemCount(); i++) {
                if (!mutableTransaction.isPaid(i)) {
                    if (!voucherValue.isPositive()) {
                        break;
                    }

                    boolean reserved = mutableTransaction.isReserved(i);
                    boolean priced = true;
                    Currency cu = mutableTransaction.getFirstCurrency(i);
                    Currency cu2 = mutableTransaction.getSecondCurrency(i);

                    if (matcher.matches(reserved, cu, mutableTransaction.getProductCode(i), cu2, priced)) {
                        INumber originalValue = mutableTransaction.getOriginalValue(i);
                        INumber usedValue = mutableTransaction.getUsedValue(i);
                        // Each item absorbs at most its unspent value, original minus used; e.g. a
                        // voucher of 50 over rests of 30 and 40 spends 30, then 20, for a total of
                        // 50.
                        INumber bbe = originalValue.subtract(usedValue);
                        INumber ff = TNumbersFactory.ZERO;
                        if (bbe.compareTo(voucherValue) >= 0) {
                            total = total.add(voucherValue);
                            ff = voucherValue;
                            voucherValue = TNumbersFactory.ZERO;
                        } else {
                            voucherValue = voucherValue.subtract(bbe);
                            total = total.add(bbe);
                            ff = bbe;
                        }

                        // A tier is written only for a non-zero share.
                        if (!ff.isZero()) {
                            mutableTransaction.applyTier(i, CouponDeviceB.createTier(bc.getCode(), rule.getName(),
                                ff, bc.getAmount(),
                                rule.getCode()));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure stops the loop; tiers already applied stay, and the total so far is
            // still used.
            ex.printStackTrace();
        }

        // A positive total replaces the voucher record's amount with the amount actually spent.
        if (total.isPositive()) {
            bc.setAmount(total);
            return new VoucherResult(total);
        } else {
            // Nothing spent means no matching goods, so a message is returned.
            return new VoucherResult("Brak towar\u00f3w dla kt\u00f3rych dedykowany jest bon.");
        }
    }


}
