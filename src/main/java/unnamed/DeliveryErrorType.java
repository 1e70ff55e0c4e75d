package unnamed;

/** Rodzaj błędu dokumentu dostawy. */
public enum DeliveryErrorType {
    PRODUCT_IS_NOT_PACKAGE
}
