package unnamed;

/** Rodzaj karty zlecenia dla terminala płatniczego. */
public enum CardKind {
    PAYMENT_CARD
}
