package unnamed;

/** Wybór partii dla ilości pozycji. */
public final class LotResolver {

    private LotResolver() {
    }

    /**
     * Przydziela ilość pozycji partiom towaru. Baza kasy nie prowadzi partii towarów, więc
     * przydział kończy się błędem ITEM_LOT_NO_LOTS.
     */
    public static LotResult resolve(LotManager manager, QuantityPrompt prompt, LotRequest request) throws PaymentException {
        throw new PaymentException(ErrorCode.ITEM_LOT_NO_LOTS, request.product.getName());
    }

    /** Przydziały z obu tablic (null to brak). */
    public static LotAllocation[] merge(LotAllocation[] first, LotAllocation[] second) {
        first = first == null ? new LotAllocation[0] : first;
        second = second == null ? new LotAllocation[0] : second;
        LotAllocation[] all = new LotAllocation[first.length + second.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }
}
