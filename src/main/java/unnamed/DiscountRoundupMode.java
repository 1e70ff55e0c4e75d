package unnamed;

/**
 * Sposób liczenia rabatu procentowego pozycji (kolumna DiscountRoundupMethod).
 * DISCOUNT_IN_VALUE_1: rabat liczony od wartości pozycji i zaokrąglany do 1 grosza.
 */
public enum DiscountRoundupMode {
    DISCOUNT_IN_VALUE_1(1);

    private final int value;

    DiscountRoundupMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Kod nieznany daje DISCOUNT_IN_VALUE_1. */
    public static DiscountRoundupMode fromValue(Integer value) {
        for (DiscountRoundupMode mode : values()) {
            if (value != null && mode.value == value.intValue()) {
                return mode;
            }
        }
        return DISCOUNT_IN_VALUE_1;
    }
}
