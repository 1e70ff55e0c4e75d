/*
 * Holds a quantity, an amount and an item list for one split portion. The fields are private and
 * have no accessors, so their values come only from the constructor.
 */
package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class SplitPortion {
    private INumber amount = TNumbersFactory.ZERO;
    private INumber quantity = TNumbersFactory.ZERO;
    private ArrayList items = new ArrayList();
    public SplitPortion(INumber quantity, INumber amount, ArrayList items) {
        this.quantity = quantity;
        this.amount = amount;
        this.items = items;
    }
}
