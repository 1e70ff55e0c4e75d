package unnamed;

/** Rodzaj płatności. */
public enum PaymentMethod2 {
    CASH, CARD, CREDIT
}
