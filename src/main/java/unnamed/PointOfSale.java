package unnamed;

/** Punkt sprzedaży (kasa [Sale] PosId) w transakcji kartą. */
public class PointOfSale {

    private final int posId;

    PointOfSale(int posId) {
        this.posId = posId;
    }

    public int getPosId() {
        return posId;
    }
}
