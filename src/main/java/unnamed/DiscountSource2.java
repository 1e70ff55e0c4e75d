/*
 * Empty marker interface; LimitedDiscount and ValueDiscount extend it, and TransactionService
 * returns arrays of it.
 */
package unnamed;

public interface DiscountSource2 {
}
