/*
 * Shares one item's discount value among the pieces its quantity is split into. It keeps running
 * totals of the quantity and value already handed out.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class PartialDiscount {
    INumber unitValue = TNumbersFactory.ZERO;
    INumber quantity = TNumbersFactory.ZERO;
    INumber totalValue = TNumbersFactory.ZERO;
    INumber usedQuantity = TNumbersFactory.ZERO;
    INumber usedValue = TNumbersFactory.ZERO;

    public PartialDiscount(INumber unitValue, INumber quantity, INumber totalValue) {
        this.unitValue = unitValue;
        this.quantity = quantity;
        this.totalValue = totalValue;
    }

    /**
     * For example, with unit value 2, quantity 3 and total 5: consume(1) gives 2, then consume(2)
     * matches the remaining quantity and gives 5 − 2 = 3. A request that is not exactly the rest
     * is priced at quantity times unit value.
     */
    public INumber consume(INumber requestedQuantity) {
        INumber discountToApply = null;
        // the last portion takes whatever is left of the total value
        if (this.getRemainingQuantity().compareTo(requestedQuantity) == 0) {
            discountToApply = this.totalValue.subtract(this.usedValue);
        } else {
            discountToApply = requestedQuantity.multiply(this.unitValue);
        }

        this.usedValue = this.usedValue.add(discountToApply);
        this.usedQuantity = this.usedQuantity.add(requestedQuantity);
        return discountToApply;
    }

    private INumber getRemainingQuantity() {
        return this.quantity.subtract(this.usedQuantity);
    }
}
