package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Sumy dokumentu w jednej stawce VAT: brutto, VAT, netto; a() i b() to stawka i brutto. */
public interface TaxAmounts {

    TaxRate getVatRate();

    INumber getBrutto();

    INumber getVat();

    INumber getNetto();

    default TaxRate a() {
        return getVatRate();
    }

    default INumber b() {
        return getBrutto();
    }

    default INumber c() {
        return getVat();
    }

    default INumber d() {
        return getNetto();
    }
}
