package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Sumy dokumentu wg stawek VAT: brutto każdej stawki, z niego netto i VAT (netto = brutto / (1 +
 * stawka/100), do grosza; stawka zw i 0 nie ma VAT). calculate rozkłada rabat na cały dokument na
 * stawki w proporcji do podstawy rabatu. Stawka, która sama liczy VAT z brutto (stawki eksportu,
 * TaxRateCalculator.a), liczy go sama. Jednoliterowe nazwy: c() = size(), a(int) = get(int),
 * e() = getBrutto(), f() = getNetto().
 */
public class DiscountTable {

    private final ArrayList entries = new ArrayList();
    /** Miejsca po przecinku VAT stawek, które liczą go same. */
    int scale = 2;

    /** Suma jednej stawki. */
    private class Entry implements TaxAmounts {

        private final TaxRate rate;
        private INumber brutto = TNumbersFactory.ZERO;

        Entry(TaxRate rate) {
            this.rate = rate;
        }

        public TaxRate getVatRate() {
            return rate;
        }

        public INumber getBrutto() {
            return brutto;
        }

        public INumber getNetto() {
            INumber vat = rate.calculateVatFromBrutto(brutto);
            if (vat != null) {
                return brutto.subtract(vat.round(scale));
            }
            if (rate.isTaxFree() || !rate.getNumericValue().isPositive()) {
                return brutto;
            }
            return brutto.divideStd(rate.getNumericValue().divideStd(TNumbersFactory.HUNDRED, 4).add(TNumbersFactory.ONE), 2);
        }

        public INumber getVat() {
            return brutto.subtract(getNetto());
        }

        boolean matches(TaxRate other) {
            if (rate.getCurrency() != null && other.getCurrency() != null) {
                return rate.getCurrency().equals(other.getCurrency());
            }
            return rate.isTaxFree() == other.isTaxFree() && rate.getNumericValue().compareTo(other.getNumericValue()) == 0;
        }
    }

    /** Dodaje kwotę brutto do sumy stawki. */
    public void add(TaxRate rate, INumber brutto) {
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = (Entry) entries.get(i);
            if (entry.matches(rate)) {
                entry.brutto = entry.brutto.add(brutto);
                return;
            }
        }
        Entry entry = new Entry(rate);
        entry.brutto = brutto;
        entries.add(entry);
    }

    public void clear() {
        entries.clear();
    }

    public int size() {
        return entries.size();
    }

    public TaxAmounts a(int index) {
        return (TaxAmounts) entries.get(index);
    }

    public INumber e() {
        return getBrutto();
    }

    public INumber f() {
        return getNetto();
    }

    public TaxAmounts get(int index) throws DueException {
        if (index < 0 || index >= entries.size()) {
            throw new DueException("Brak stawki VAT " + index);
        }
        return (TaxAmounts) entries.get(index);
    }

    public INumber getBrutto() {
        INumber total = TNumbersFactory.ZERO;
        for (int i = 0; i < entries.size(); i++) {
            total = total.add(((Entry) entries.get(i)).getBrutto());
        }
        return total;
    }

    public INumber getNetto() {
        INumber total = TNumbersFactory.ZERO;
        for (int i = 0; i < entries.size(); i++) {
            total = total.add(((Entry) entries.get(i)).getNetto());
        }
        return total;
    }

    /**
     * Rabat discount na cały dokument: każda stawka traci część rabatu w proporcji swojego brutto
     * do podstawy base, zaokrągloną do grosza; reszta z zaokrągleń zostaje
     * na ostatniej stawce. Rabat większy od podstawy to DueException.
     */
    public void calculate(INumber discount, DiscountRoundup roundup, INumber base) throws DueException {
        if (discount == null || discount.isZero() || entries.isEmpty()) {
            return;
        }
        if (!base.isPositive() || discount.compareTo(base) > 0) {
            throw new DueException("Rabat " + discount + " większy od wartości " + base);
        }
        INumber left = discount;
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = (Entry) entries.get(i);
            INumber part = left;
            if (i < entries.size() - 1) {
                part = discount.multiply(entry.brutto).divideStd(base, 2);
            }
            entry.brutto = entry.brutto.subtract(part);
            left = left.subtract(part);
        }
    }
}
