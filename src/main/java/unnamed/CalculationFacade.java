/*
 * Static entry points that pass a rule, a transaction and related arguments on to the individual
 * calculators and checkers. The boolean checks forward straight through and catch nothing. The
 * calculation methods catch Exception, log it at SEVERE with its message through the supplied
 * Logger, and return null. The exceptions are calculateSummary, which returns an empty
 * DiscountSummary instead, and calculateTotals, whose own comment covers it. Callers of the
 * DiscountContext, DiscountRuleInfo and RuleData methods must therefore expect null whenever the
 * underlying call failed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.logging.Level;

/**
 * Zbiór statycznych metod pomocniczych enginu rabatowego
 */
public class CalculationFacade {

	public static boolean isValid(PromotionRule rule, Logger logger) {
		return DocumentValidator.isValid(rule, logger);
	}

	public static DiscountContext calculateResult(PromotionRule rule, MutableTransaction transaction, ItemFilter filter, boolean hasRounding, Logger logger) {
		// Stays null if PriceCalculator throws, so null here means the failure was already logged.
		DiscountContext items = null;
		try {
			items = PriceCalculator.calculate(rule, transaction, filter, hasRounding, logger);
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}

		return items;
	}

	public static boolean isEligible(PromotionRule rule, Logger logger) {
		return DiscountRules.isValid(rule, logger);
	}

	public static DiscountSummary calculateSummary(PromotionRule rule, MutableTransaction transaction, ItemFilter filter, boolean hasRounding, Logger logger) {
			DiscountSummary result = null;
			try {
				result = DiscountRules.applyRule(rule, transaction, filter, hasRounding, logger);
			} catch (Exception e) {
				logger.log(Level.SEVERE, e.getMessage(), e);
				// Callers of calculateSummary get a usable empty summary rather than null when
				// applyRule throws.
				return new DiscountSummary();
			}
			return result;
	}

	public static boolean hasDiscounts(PromotionRule rule) {
		return DocumentChecker.check(rule);
	}

	/**
	 * Only DiscountException2 is caught and turned into an empty summary; runtime exceptions reach
	 * the caller.
	 */
	public static DiscountSummary calculateTotals(PromotionRule rule, MutableTransaction transaction, boolean hasRounding, ItemFilter filter, Logger logger) {
		DiscountSummary result = null;
		try {
			result = DocumentChecker.check(rule, transaction, hasRounding, filter, logger);
		} catch (DiscountException2 e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			return new DiscountSummary();
		}
		return result;
	}

	/**
	 * The answer comes from ItemCalculator.isValid, the same class that backs calculateItems.
	 */
	public static boolean hasRounding(PromotionRule rule) {
		return ItemCalculator.isValid(rule);
	}

	/**
	 * The list is handed to PaymentResultBuilder, which appends its entry only when all limits
	 * pass; on an exception the method returns null and the list keeps whatever was added before
	 * the failure.
	 */
	public static DiscountRuleInfo buildReceipt(PromotionRule rule, MutableTransaction transaction, ArrayList list, Logger logger) {
		DiscountRuleInfo result = null;
		try {
			result = PaymentResultBuilder.buildReceipt(rule, transaction, list);
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return result;
	}

	public static DiscountContext calculateItems(PromotionRule rule, MutableTransaction transaction, ItemFilter filter, ArrayList originalLines, Logger logger) {
		DiscountContext result = null;
		try {
			// Only the rule, transaction, filter and logger reach ItemCalculator.calculate.
			result = ItemCalculator.calculate(rule, transaction, filter, logger);
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return result;
	}

	public static boolean isValidForPrint(PromotionRule rule, Logger logger) {
		return DiscountApplier.isValidForPrint(rule, logger);
	}

	public static DiscountContext calculateTaxes(PromotionRule rule, MutableTransaction transaction, boolean hasRounding, ItemFilter filter, Logger logger) {
		DiscountContext taxes = null;
		try {
			taxes = DiscountApplier.apply(rule, transaction, hasRounding, filter, logger);
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return taxes;
	}

	public static DiscountContext calculateReport(PromotionRule rule, MutableTransaction transaction, ItemFilter filter, boolean hasRounding, Logger logger) {
		DiscountContext reportLines = null;
		try {
			reportLines = DiscountRuleCalculator.calculateDiscount(rule, transaction, filter, hasRounding, logger);
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return reportLines;
	}

	public static RuleData buildPayments(PromotionRule rule, MutableTransaction transaction, ArrayList items, Logger logger) {
		RuleData rulePayments = null;
		try {
			// ItemLoader receives only the rule and the transaction.
			rulePayments = ItemLoader.load(rule, transaction);
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return rulePayments;
	}

	public static boolean isValidForReport(PromotionRule rule, Logger logger) {
		return DiscountRuleCalculator.validateRule(rule, logger);
	}

}
