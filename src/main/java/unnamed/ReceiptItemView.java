package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Pozycja dokumentu źródłowego widziana przy zwrocie (tylko do odczytu). */
public interface ReceiptItemView {

    String getName();

    /** Ilość kupiona. */
    INumber getTotal();

    /** Ilość już zwrócona. */
    INumber getValue();
}
