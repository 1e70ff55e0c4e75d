package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Przydział partii: partie z ilościami, ilość wybrana przez kasjera i cena partii (null: cena towaru). */
public class LotResult {

    INumber quantity;
    LotAllocation[] lots;
    INumber price;
}
