package unnamed;

/** Rodzaj drugiego identyfikatora klienta paragonu (kolumna CustomerId2Type). */
public enum CustomerIdType {
    id00_None(0);

    private final int value;

    CustomerIdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Kod nieznany daje id00_None. */
    public static CustomerIdType fromValue(Integer value) {
        for (CustomerIdType type : values()) {
            if (value != null && type.value == value.intValue()) {
                return type;
            }
        }
        return id00_None;
    }
}
