/*
 * Enum with the two constants DEFAULT and PC_LOYALTY and no fields or methods.
 */
package unnamed;

public enum LoyaltyMode {
    DEFAULT,
    PC_LOYALTY;
}
