package unnamed;

import java.util.ArrayList;

/** Sumy dokumentu wg stawek VAT: c() liczba stawek, a(i) sumy i-tej stawki. */
public class VatSummary {

    private final ArrayList totals;

    VatSummary(ArrayList totals) {
        this.totals = totals;
    }

    public int c() {
        return totals.size();
    }

    public TaxAmounts a(int index) {
        return (TaxAmounts) totals.get(index);
    }
}
