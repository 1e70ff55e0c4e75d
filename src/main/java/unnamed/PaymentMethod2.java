package unnamed;

/** Rodzaj płatności. */
public enum PaymentMethod2 {
    CASH, CARD, CREDIT, CHECK, COUPON, MONEY_TRANSFER, OTHER;

    /** Rodzaj formy płatności z kolumny PaymentForm.Type: 0 gotówka, 1 karta, 2 kredyt, 3 bon, 4 czek, 5 przelew. */
    public static PaymentMethod2 fromType(int type) {
        PaymentMethod2[] kinds = { CASH, CARD, CREDIT, COUPON, CHECK, MONEY_TRANSFER };
        return type >= 0 && type < kinds.length ? kinds[type] : OTHER;
    }
}
