package unnamed;

/**
 * Rodzaj towaru (kolumna ProductType towaru i pozycji). getCode() to ten sam kod co getValue(),
 * pod nazwą używaną przy zapisie pozycji. Kod nieznany daje v00_ARTICLE.
 */
public enum ProductType {
    v00_ARTICLE(0),
    v01_PACKAGE(1),
    v04_FUEL(4),
    v06_GASTROSET(6);

    private final int value;

    ProductType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getCode() {
        return getValue();
    }

    public static ProductType fromValue(Integer value) {
        for (ProductType type : values()) {
            if (value != null && type.value == value.intValue()) {
                return type;
            }
        }
        return v00_ARTICLE;
    }
}
