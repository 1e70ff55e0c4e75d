/*
 * Orders AllocatedDiscount entries by getPrice() through INumber.compareTo; compare simply
 * delegates to compareByValue, so a sort with it puts the lowest price first.
 */
package unnamed;

import java.util.Comparator;

import pl.com.galnolix.utilities.numbers.INumber;

class ByAmountComparator implements Comparator<AllocatedDiscount> {

    public ByAmountComparator() {
    }

    public int compareByValue(AllocatedDiscount o1, AllocatedDiscount o2) {

        INumber total0 = o1.getPrice();
        INumber total1 = o2.getPrice();

        return total0.compareTo(total1);
    }

    @Override
    public int compare(AllocatedDiscount o1, AllocatedDiscount o2) {
        return compareByValue(o1, o2);
    }
}
