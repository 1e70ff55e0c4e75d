/*
 * Collects discount entries in an untyped list and sums their amounts. The sum covers either all
 * entries or only those whose discount is of VALUE or MARKUP_VALUE type.
 */
package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class ItemValueSummary implements DiscountChain {
    private ArrayList items = new ArrayList();

    @Override
    public ArrayList getItems() {
        return this.items;
    }

    @Override
    public INumber getTotal(boolean z) {
        INumber total = TNumbersFactory.ZERO;
        for (int i = 0; i < this.items.size(); i++) {
            DiscountEntry2 discountEntry2 = (DiscountEntry2) this.items.get(i);
            // With z false every entry counts. With z true, an entry of 5 with VALUE type and an
            // entry of 10 with another type total 5.
            if (!z || discountEntry2.getDiscount().getValueType() == ValueType.VALUE || discountEntry2.getDiscount().getValueType() == ValueType.MARKUP_VALUE) {
                total = total.add(discountEntry2.getAmount());
            }
        }
        return total;
    }
}
