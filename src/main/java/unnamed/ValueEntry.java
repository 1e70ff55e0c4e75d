package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Wpis ilości albo wartości pozycji, podany dla reguły pozycji. */
public interface ValueEntry {

    INumber getQuantity();

    EntryKind getKind();

    INumber getValue();
}
