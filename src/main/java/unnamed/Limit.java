package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Wykorzystanie limitu sprzedaży towaru. */
public interface Limit {

    /** Ilość towaru już sprzedana z rabatem w ramach limitu. */
    INumber getUsedAmount();
}
