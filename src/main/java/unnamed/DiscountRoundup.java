package unnamed;

/**
 * Metoda zaokrąglania rabatu na cały dokument zwrotu (pole DiscountRoundupMethod dokumentu zwrotu:
 * 1 w cenie, 2 w wartości do 1 grosza, 3 w wartości do 2 groszy).
 */
public enum DiscountRoundup {
    DISCOUNT_IN_PRICE,
    DISCOUNT_IN_VALUE_1,
    DISCOUNT_IN_VALUE_2
}
