package unnamed;

/**
 * Zastępnik: kalkulator rodzaju reguły, którego nie ma w tej części programu
 * (CalculationFacade.hasDiscounts, calculateTotals). Reguła nie ma rabatów, wynik jest pusty.
 */
class DocumentChecker {

    static boolean check(PromotionRule rule) {
        return false;
    }

    static DiscountSummary check(PromotionRule rule, MutableTransaction transaction, boolean hasRounding, ItemFilter filter, Logger logger) throws DiscountException2 {
        return new DiscountSummary();
    }
}
