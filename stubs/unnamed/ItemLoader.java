package unnamed;

/**
 * Zastępnik: kalkulator rodzaju reguły, którego nie ma w tej części programu
 * (CalculationFacade.buildPayments). Nie daje wyniku reguły (null, jak nieudane naliczenie).
 */
class ItemLoader {

    static RuleData load(PromotionRule rule, MutableTransaction transaction) {
        return null;
    }
}
