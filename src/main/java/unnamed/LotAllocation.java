/*
 * Pairs a lot with the quantity assigned to it, both fixed at construction.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Ilość pozycji przypisana jednej partii towaru. */
public class LotAllocation {

    private final Lot lot;
    private final INumber quantity;

    public LotAllocation(Lot lot, INumber quantity) {
        this.lot = lot;
        this.quantity = quantity;
    }

    public Lot getLot() {
        return lot;
    }

    public INumber getQuantity() {
        return quantity;
    }

    /** Identyfikator partii. */
    public Currency getLotId() {
        // Delegates to the lot, so it needs a non-null lot.
        return lot.getId();
    }
}
