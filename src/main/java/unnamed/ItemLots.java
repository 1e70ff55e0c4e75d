package unnamed;

/** Partie pozycji sprzedaży; m() null, gdy pozycja nie ma partii. */
public class ItemLots {

    private final LotAllocation[] allocations;

    ItemLots(LotAllocation[] allocations) {
        this.allocations = allocations;
    }

    public LotAllocation[] m() {
        return allocations == null || allocations.length == 0 ? null : allocations;
    }
}
