package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Stand-in: płatności jednej waluty przy zamknięciu paragonu w sterowniku drukarki (kod zewnętrzny). */
public interface ReceiptPayment {

    int getCount();

    String getName(int index);

    INumber getAmount(int index);

    INumber getChange();
}
