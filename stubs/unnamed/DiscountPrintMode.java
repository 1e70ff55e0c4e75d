package unnamed;

/** Stand-in: sposób drukowania rabatów przez drukarkę (sterownik drukarki, kod zewnętrzny). */
public enum DiscountPrintMode {
    DISCOUNT_IN_PRICE,
    DISCOUNT_LINES
}
