package unnamed;

/**
 * Na ile kasjer może zmienić cenę towaru (kolumna PriceModifyLevel): 0 wcale, 1 cenę i rabat pozycji.
 * Kod nieznany: pml0_Closed.
 */
public enum PriceModifyLevel {
    pml0_Closed(0),
    pml1_Open(1);

    private final int value;

    PriceModifyLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static PriceModifyLevel fromValue(Integer value) {
        for (PriceModifyLevel level : values()) {
            if (value != null && level.value == value.intValue()) {
                return level;
            }
        }
        return pml0_Closed;
    }
}
