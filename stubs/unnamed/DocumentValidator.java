package unnamed;

/**
 * Zastępnik: kalkulator rodzaju reguły, którego nie ma w tej części programu (CalculationFacade.isValid).
 * Żadna reguła nie jest dla niego ważna, więc silnik jej nie liczy.
 */
class DocumentValidator {

    static boolean isValid(PromotionRule rule, Logger logger) {
        return false;
    }
}
