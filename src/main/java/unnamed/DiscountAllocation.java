/*
 * Carries one item's share of a discount while the appliers spread it over receipt items; the
 * applied total starts at zero and grows as parts of the amount are handed out.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class DiscountAllocation {

    /**
     * Holds the item index; getIndex returns it.
     */
    private int amount = 0;
    private INumber applied = TNumbersFactory.ZERO;
    private INumber amount2 = TNumbersFactory.ZERO;
    private INumber cost = TNumbersFactory.ZERO;

    public DiscountAllocation(int amount, INumber amount2, INumber ii) {
        super();
        this.amount = amount;
        this.amount2 = amount2;
        this.cost = ii;
    }

    public INumber getAmount() {
        return amount2;
    }

    public int getIndex() {
        return amount;
    }

    public INumber getApplied() {
        return applied;
    }

    public void setApplied(INumber applied) {
        this.applied = applied;
    }
}
