/*
 * Two scope constants: everything without loyalty points, or loyalty points only.
 */
package unnamed;

public enum LoyaltyPointScope {
    ALL_WITHOUT_LOYALTY_POINT,
    ONLY_LOYALTY_POINT;
}
