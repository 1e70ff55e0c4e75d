package unnamed;

/** Rodzaj towaru widziany przez edytor pozycji. */
public enum ProductKind2 {
    ARTICLE,
    PACKAGE,
    SERVICE,
    PREPAID,
    FUEL,
    VIGNETTE,
    GASTROSET;

    /** Rodzaj towaru z kartoteki (ProductType). */
    public static ProductKind2 of(ProductType type) {
        if (type == ProductType.v01_PACKAGE) {
            return PACKAGE;
        }
        if (type == ProductType.v04_FUEL) {
            return FUEL;
        }
        if (type == ProductType.v06_GASTROSET) {
            return GASTROSET;
        }
        return ARTICLE;
    }
}
