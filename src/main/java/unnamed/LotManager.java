package unnamed;

import java.util.HashMap;

import pl.com.galnolix.utilities.numbers.INumber;

/** Rezerwacje partii towarów na pozycjach sprzedaży w toku. */
public class LotManager {

    private final HashMap reserved = new HashMap();

    /** Zwalnia rezerwację ilości w partii. */
    public synchronized void release(Lot lot, INumber quantity) {
        INumber left = (INumber) reserved.get(lot);
        if (left != null) {
            reserved.put(lot, left.subtract(quantity));
        }
    }
}
