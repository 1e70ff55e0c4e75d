/*
 * Returned by the percent variant. With rate 10 on value 20.00 and a minimum-price cap of 1.00,
 * the granted 1.00 gives discountValue 1.00*100/20.00 = 5.00.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Wynik rabatu procentowego: także procent, który faktycznie udzielono. */
public class DiscountResultWithRemainder extends DiscountResult {

    private final INumber discountValue;

    public DiscountResultWithRemainder(INumber totalBrutto, INumber totalDiscount, INumber discountValue) {
        super(totalBrutto, totalDiscount);
        this.discountValue = discountValue;
    }

    public INumber getDiscountValue() {
        return discountValue;
    }
}
