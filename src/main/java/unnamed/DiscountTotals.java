/*
 * Carries a set of discount figures: a total, the discount and points values, a rounded value and
 * a remainder.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class DiscountTotals {
    private INumber total = TNumbersFactory.ZERO;
    private INumber discountValue = TNumbersFactory.ZERO;
    private INumber pointsValue = TNumbersFactory.ZERO;
    private INumber roundedValue = TNumbersFactory.ZERO;
    private INumber remainder = TNumbersFactory.ZERO;
    private boolean initialized = false;

    /**
     * Only this constructor marks the object as initialized, and it leaves every figure at zero.
     */
    public DiscountTotals() {
        this.initialized = true;
    }

    /**
     * Each figure passes through the numbers factory, and initialized stays false, so
     * isInitialized tells the two constructors apart.
     */
    public DiscountTotals(INumber total, INumber discountValue, INumber pointsValue, INumber roundedValue, INumber remainder) {
        this.total = TNumbersFactory.createNumber(total);
        this.discountValue = TNumbersFactory.createNumber(discountValue);
        this.pointsValue = TNumbersFactory.createNumber(pointsValue);
        this.roundedValue = TNumbersFactory.createNumber(roundedValue);
        this.remainder = TNumbersFactory.createNumber(remainder);
    }

    public INumber getDiscountValue() {
        return this.discountValue;
    }

    public INumber getPointsValue() {
        return this.pointsValue;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public INumber getRoundedValue() {
        return this.roundedValue;
    }

    public INumber getRemainder() {
        return this.remainder;
    }
}
