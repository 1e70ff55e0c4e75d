/*
 * Immutable pair of a net amount and its VAT, stored as passed with no checks or derived totals.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Netto i VAT kwoty. */
public class AmountPair {
    private final INumber net;
    private final INumber vat;

    public AmountPair(INumber net, INumber vat) {
        this.net = net;
        this.vat = vat;
    }

    public INumber getNet() {
        return net;
    }

    public INumber getVat() {
        return vat;
    }
}
