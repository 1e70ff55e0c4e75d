package unnamed;

/** Wynik wyboru po kodzie: towar, karta klienta albo nic. */
public enum LookupResult {
    PRODUCT_FOUND,
    CUSTOMER_CARD_FOUND,
    NOT_FOUND
}
