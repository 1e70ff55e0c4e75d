/*
 * Item-set view of one sale item under an ItemWeightRule. Discount, unit price and price always
 * fail with a PaymentException, the name is the item note with markers stripped, and only the
 * quantity is actually worked out.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

class ItemSetAccessor implements ItemSetProvider {

    private final SaleItem item;
    final ItemWeightRule rule;

    public ItemSetAccessor(ItemWeightRule rule, SaleItem item) {
        this.rule = rule;
        this.item = item;
    }

    @Override
    public DiscountRule getDiscount() throws PaymentException {
        throw new PaymentException(ErrorCode.ITEM_SET_DISCOUNT_ERROR);
    }

    @Override
    public INumber getUnitPrice() throws PaymentException {
        throw new PaymentException(ErrorCode.ITEM_SET_PRICE_ERROR);
    }

    @Override
    public INumber getPrice() throws PaymentException {
        throw new PaymentException(ErrorCode.ITEM_SET_PRICE_ERROR);
    }

    /**
     * Derives the quantity from the rule's article-set rule, its weight or its stored quantity,
     * and fails with ITEM_SET_QUANTITY_ERROR when none applies.
     */
    @Override
    public INumber getQuantity() throws PaymentException {

        // With the rule active, a non-zero value is used only if it is of QUANTITY kind. A zero
        // value falls back to a positive weight, so value 0 with weight 0.250 returns 0.250. Any
        // other case, or a QuantityException, fails.
        if (rule.rule.isActive()) {
            try {
                INumber value = rule.rule.getValue();
                if (!value.isZero()) {
                    if (rule.rule.getKind() == QuantityKind.QUANTITY) {
                        return value;
                    } else {
                        throw new PaymentException(ErrorCode.ITEM_SET_QUANTITY_ERROR);
                    }
                } else if (rule.weight != null && rule.weight.isPositive()) {
                    return rule.weight;
                } else {
                    throw new PaymentException(ErrorCode.ITEM_SET_QUANTITY_ERROR);
                }

            } catch (QuantityException ex) {
                throw new PaymentException(ErrorCode.ITEM_SET_QUANTITY_ERROR);
            }

        } else if (rule.hasWrMarker(item) && rule.weight != null && rule.weight.isPositive()) {
            // With the rule inactive, an item carrying the WR marker uses its weight, as long as
            // that weight is positive.
            return rule.weight;
        } else if (rule.quantity != null) {
            // The rule's constructor sets this to at least one.
            return rule.quantity;
        }

        // Reached only when the rule is inactive, no WR weight applies and the quantity is null.
        throw new PaymentException(ErrorCode.ITEM_SET_QUANTITY_ERROR);

    }

    @Override
    public String getName() {
        return ItemWeightRule.stripMarkers(item.getNote());
    }

    @Override
    public Integer getSequence() {
        return null;
    }
}
