package unnamed;

/**
 * Korekta stanu pozycji dostawy: przy zapisie dokumentu stan towaru niższy od podanej ilości
 * wyrównuje się do niej, zanim dojdzie przyjęta ilość (pozycja z ilością 0 zeruje stan ujemny).
 * Korekta wielopoziomowa wyrównuje tak samo stan opakowania towaru (Product.PackageId).
 */
public class LineAdjustment {

    private final ProductAmount level;
    private final boolean multiLevel;

    LineAdjustment(ProductAmount level, boolean multiLevel) {
        this.level = level;
        this.multiLevel = multiLevel;
    }

    public ProductAmount getLevel() {
        return level;
    }

    public boolean isMultiLevel() {
        return multiLevel;
    }
}
