/*
 * A Discount that also reports a DiscountTypeTag.
 */
package unnamed;

public interface TypedDiscount extends Discount{
    DiscountTypeTag getType();
}
