package unnamed;

import java.util.Comparator;

/** Porządek grup GTU paragonu: wg numeru grupy. */
public class TaxGroupComparator implements Comparator<Gtu> {

    final Receipt receipt;

    public TaxGroupComparator(Receipt receipt) {
        this.receipt = receipt;
    }

    public int compare(Gtu first, Gtu second) {
        return first.compareTo(second);
    }
}
