package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Stand-in: rabat pozycji albo paragonu w sterowniku drukarki (kod zewnętrzny); wartość ujemna to narzut. */
public interface PrinterDiscount {

    DiscountType3 getType();

    INumber getValue();

    String getName();
}
