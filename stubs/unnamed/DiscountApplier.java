package unnamed;

/**
 * Zastępnik: kalkulator rodzaju reguły, którego nie ma w tej części programu
 * (CalculationFacade.isValidForPrint, calculateTaxes). Reguła nie jest ważna i nie daje rabatów.
 */
class DiscountApplier {

    static boolean isValidForPrint(PromotionRule rule, Logger logger) {
        return false;
    }

    static DiscountContext apply(PromotionRule rule, MutableTransaction transaction, boolean hasRounding, ItemFilter filter, Logger logger) {
        return null;
    }
}
