package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Stand-in: stawka VAT, jaką przyjmuje sterownik drukarki (kod zewnętrzny): zwolniona albo procent. */
public interface PrinterTaxRate {

    boolean isExempt();

    INumber getValue();
}
