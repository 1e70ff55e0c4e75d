package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Rabat promocji: rodzaj jego wartości i wartość (procent albo kwota). */
public interface Discount {

    ValueType getValueType();

    INumber getValue();
}
