/*
 * Returned by DiscountCalculator's amount variant. With price 10.00, quantity 2, discount 3.00 and
 * minimum price 0, value 20.00 gives 17.00 after discount and 3.00 granted.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Wynik liczenia rabatu pozycji: wartość brutto po rabacie i rabat. */
public class DiscountResult {

    private final INumber totalBrutto;
    private final INumber totalDiscount;

    public DiscountResult(INumber totalBrutto, INumber totalDiscount) {
        this.totalBrutto = totalBrutto;
        this.totalDiscount = totalDiscount;
    }

    public INumber getTotalBrutto() {
        return totalBrutto;
    }

    public INumber getTotalDiscount() {
        return totalDiscount;
    }
}
