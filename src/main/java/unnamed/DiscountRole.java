/*
 * Four role constants: TRIGER, DISCOUNTED, BOTH and NOT_DEFINED, with no fields.
 */
package unnamed;

public enum DiscountRole {
    TRIGER,
    DISCOUNTED,
    BOTH,
    NOT_DEFINED;
}
