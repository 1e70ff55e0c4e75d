/*
 * Five discount kinds, UNKOWN plus two OFFLINE_ and two ONLINE_ constants.
 */
package unnamed;

public enum DiscountKind {
    UNKOWN,
    OFFLINE_VALUE,
    OFFLINE_RATE,
    ONLINE_DISCOUNT,
    ONLINE_POINTS;
}
