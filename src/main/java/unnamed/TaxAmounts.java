package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Sumy dokumentu w jednej stawce VAT: brutto, VAT, netto. */
public interface TaxAmounts {

    TaxRate getVatRate();

    INumber getBrutto();

    INumber getVat();

    INumber getNetto();
}
