package unnamed;

import java.util.HashSet;

/** Magazyn sprzedaży kasy i magazyny, dla których sprzedaż wystawia dokumenty magazynowe. */
public class WarehouseManager {

    private final Currency key;
    private final HashSet trackedKeys;

    public WarehouseManager(Currency key, HashSet trackedKeys) {
        this.key = key;
        this.trackedKeys = trackedKeys;
    }

    public Currency getKey() {
        return key;
    }

    public HashSet getTrackedKeys() {
        return trackedKeys;
    }
}
