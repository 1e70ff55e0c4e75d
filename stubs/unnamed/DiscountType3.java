package unnamed;

/** Stand-in: rodzaj rabatu drukowanego (sterownik drukarki, kod zewnętrzny). */
public enum DiscountType3 {
    NONE,
    RATE,
    VALUE
}
