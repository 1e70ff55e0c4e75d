/*
 * Empty marker interface, implemented by DiscountType2 and returned by TypedDiscount and
 * DiscountEntry2 getType.
 */
package unnamed;

public interface DiscountTypeTag {
}
