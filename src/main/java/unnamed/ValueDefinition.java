package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Rabat: rodzaj wartości i wartość (procent albo kwota). */
public interface ValueDefinition {

    ValueType getType();

    INumber getValue();
}
