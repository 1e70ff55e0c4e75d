package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Sumy brutto dokumentu wg stawek VAT z VAT i netto wyliczonymi z brutto stawki. Jednoliterowe
 * nazwy: c() = size(), a(int) = get(int), e() = getBrutto(), f() = getNetto().
 */
public class DiscountTable {
    private final ArrayList<Entry> entries = new ArrayList<>();
    /** Miejsca po przecinku VAT stawek. */
    int scale = 2;

    /** Dodaje brutto do sumy stawki (stawki porównuje się wartością i zwolnieniem). */
    public void add(TaxRate rate, INumber brutto) {
        for (Entry entry : entries) {
            if (entry.rate.isTaxFree() == rate.isTaxFree() && entry.rate.isTechnicalZero() == rate.isTechnicalZero()
                    && entry.rate.getNumericValue().compareTo(rate.getNumericValue()) == 0) {
                entry.brutto = entry.brutto.add(brutto);
                return;
            }
        }
        Entry entry = new Entry(rate);
        entry.brutto = brutto;
        entries.add(entry);
    }

    public int size() {
        return entries.size();
    }

    public TaxAmounts get(int index) {
        return entries.get(index);
    }

    public INumber getBrutto() {
        INumber sum = TNumbersFactory.ZERO;
        for (Entry entry : entries) {
            sum = sum.add(entry.getBrutto());
        }
        return sum;
    }

    public INumber getNetto() {
        INumber sum = TNumbersFactory.ZERO;
        for (Entry entry : entries) {
            sum = sum.add(entry.getNetto());
        }
        return sum;
    }

    public int c() {
        return size();
    }

    public TaxAmounts a(int index) {
        return get(index);
    }

    public INumber e() {
        return getBrutto();
    }

    public INumber f() {
        return getNetto();
    }

    private final class Entry implements TaxAmounts {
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

        public INumber getVat() {
            return rate.calculateVatFromBrutto(brutto).round(scale);
        }

        public INumber getNetto() {
            return brutto.subtract(getVat());
        }
    }
}
