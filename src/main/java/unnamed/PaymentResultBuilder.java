/*
 * Decides whether a rule's document and item amount limits are met and, if so, builds the cashier
 * message result. It sums the gross values of matching lines through
 * ItemDiscountCalculator.sumMatchingAmount and checks them against the minimum and maximum
 * document amounts. Next it sums the gross values of non-voided lines that a second matcher
 * accepts and checks that sum against the minimum items amount. A null return means a limit
 * failed, and output is then left untouched. On success it reads the message texts and type from
 * the rule's receipt lines, appends one entry to output and returns the rule info.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class PaymentResultBuilder {
    public static DiscountRuleInfo buildReceipt(PromotionRule rule, MutableTransaction transaction, ArrayList output) throws DiscountException2 {

        // A null or zero limit means no limit. Because && binds tighter than ||, the test reads
        // (min set and amount below min) or (max set and amount above max), e.g. min 50.00, no max
        // and an amount of 40.00 returns null.
        final INumber minPurchaseAmount = rule.getMinDocumentAmount(); //Amount >=
        final INumber maxPurchaseAmount = rule.getMaxDocumentAmount(); //Amount <=
        final INumber documentAmount = ItemDiscountCalculator.sumMatchingAmount(transaction, MatcherFactory.createMatcherFromFlags(rule), true);

        // when limit present but not satisfyed, or linmit present but limit exceeded
        if( isNonZero(minPurchaseAmount) && documentAmount.compareTo(minPurchaseAmount) < 0
            || isNonZero(maxPurchaseAmount) && documentAmount.compareTo(maxPurchaseAmount) > 0 )  return null;

        // This pass adds the gross value of every non-voided line the article matcher accepts,
        // with no deduction or offset netting; voided lines are skipped before the matcher runs,
        // so it always sees false.
        final ItemMatcher articleMatcher = MatcherFactory.createMatcher(rule, false);
        INumber minimumItemForVoucherAmount = TNumbersFactory.ZERO;

        for (int i = 0; i < transaction.getLineCount(); i++) {

            boolean isVoided = transaction.isVoided(i);
            if (isVoided) continue;

            INumber iAmount = transaction.getGrossValue(i);
            boolean iToVat = transaction.isFiscal(i);
            Currency IA = transaction.getPrimaryAmount(i);
            Currency IK = transaction.getSecondaryAmount(i);
            String iA = transaction.getItemCode(i);

            if( articleMatcher.matches(isVoided, IA, iA, IK, iToVat)){
                minimumItemForVoucherAmount = minimumItemForVoucherAmount.add(iAmount);
            }
        }

        // A null or zero vAmount skips the item amount check.
        INumber vAmount = rule.getMinItemsAmount(); //Conditions-MinimumAmount

        // When value limit present but limit not exceeded
        if( (isNonZero(vAmount) && minimumItemForVoucherAmount.compareTo(vAmount) < 0 )) return null;

        String mCashierMessage = "";
        MessageType mCashierMessageType = MessageType.QUESTION;
        String mResultCommentPrinter = "";
        String mResultCommentDisplay = "";

        // Receipt lines fill the fields by id: 50 gives the cashier text, 55 with value 1 switches
        // the type from QUESTION to ICON, 70 gives the printer comment and 71 the display comment;
        // a repeated id is overwritten by the later line, and other ids are ignored.
        for (Iterator it = rule.getReceiptLines().iterator(); it.hasNext(); ){
            ReceiptLine3 line = (ReceiptLine3) it.next();

            switch(line.getId()) {
                case 50:
                    mCashierMessage = line.getText();
                    break;
                case 55:
                    if(line.getIntValue() == 1) {
                        mCashierMessageType = MessageType.ICON;
                    }

                    break;
                case 70:
                    mResultCommentPrinter = line.getText();
                    break;
                case 71:
                    mResultCommentDisplay = line.getText();
                    break;
                default:
            }

        }

        // The appended entry carries zero amounts, null references and an empty list, and it is
        // the only change made to output.
        output.add(
                DiscountEntryFactory.createEntry(rule, TNumbersFactory.ZERO, null, null, TNumbersFactory.ZERO, RuleType.Regula_KomunikatDlaKasjera, new ArrayList(), 1, 0)
        );
        return  DiscountEntryFactory.createRuleInfo(rule.getRuleId(), mCashierMessage, mCashierMessageType, mResultCommentPrinter, mResultCommentDisplay);
    }


    private static boolean isNonZero(INumber anAmount) {
        return anAmount != null && !anAmount.isZero();
    }

}
