package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Stand-in: wiersz rabatu drukowany przy zamknięciu paragonu w sterowniku drukarki (kod zewnętrzny). */
public interface PrintDiscountLine {

    String getName();

    String getDescription();

    INumber getValue();

    PrinterTaxRate getTaxRate();
}
