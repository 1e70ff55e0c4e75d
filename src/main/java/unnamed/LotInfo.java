package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Partia na pozycji dokumentu: partia (e), ilość i wynik przeniesienia (a). */
public class LotInfo {

    private final LotAllocation allocation;
    private final INumber quantity;
    private LotOutcome outcome = LotOutcome.OUTCOME_OK;

    public LotInfo(LotAllocation allocation, INumber quantity) {
        this.allocation = allocation;
        this.quantity = quantity;
    }

    public Lot e() {
        return allocation.getLot();
    }

    public void a(LotOutcome outcome) {
        this.outcome = outcome;
    }
}
