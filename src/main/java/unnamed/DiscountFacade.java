/*
 * Static entry points that forward to the discount builders and calculators. The two evaluate
 * methods log any caught failure at SEVERE with its stack and return null, so callers must handle
 * a null context. The other two pass results and exceptions through unchanged.
 */
package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;

public class DiscountFacade {

    public static DiscountCandidateResult createDiscountCandidate(PromotionRule rule,
                                                              MutableTransaction mutableTransaction, INumber totalValue, DiscountContextInfo discContext,
                                                              DiscountPolicy policy) {
        // Returns null when the rule's thresholds are not met, and rethrows builder failures
        // unchecked.
        return DiscountRuleBuilder.buildDiscount(rule, mutableTransaction, totalValue, discContext, policy);
    }

    public static DiscountContext evaluateRuleSafely(PromotionRule rule,
                                                                 DiscountContextInfo discContext, MutableTransaction mutableTransaction, ItemFilter  itemList , Logger logger) {
        try {
            return PointsDiscountCalculator.buildDiscounts(rule, discContext, mutableTransaction, itemList, logger);
        } catch (DiscountException2 ex) {
            // Only DiscountException2 is caught here; unchecked exceptions from the calculator
            // still propagate.
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            return null;
        }
    }

    public static boolean isApplicable(PromotionRule rule, Logger logger) {
        return RuleDiscountBuilder.isRuleValid(rule, logger);
    }

    public static DiscountContext evaluateRuleWithOptions(PromotionRule rule,
                                                            MutableTransaction mutableTransaction, ItemFilter  itemList, boolean fc, DiscountOptions options, Logger logger
    ) {
        try {
            return RuleDiscountBuilder.buildRuleResult(rule, mutableTransaction, itemList, fc, options, logger);
        } catch (Exception ex) {
            // Every Exception is caught here, unchecked ones included, so any failure while
            // building the rule result ends as null.
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            return null;
        }
    }
}
