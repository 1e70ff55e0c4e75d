/*
 * Maps the integer code of a receipt's fiscal state to an enum constant and back. Only one
 * constant is defined, with code 0.
 */
package unnamed;

/** Stan fiskalizacji paragonu (kolumna PrinterStatus). */
public enum PrinterStatus {
    ps0_NotFiscalized(0);

    private final int value;

    PrinterStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Kod nieznany daje ps0_NotFiscalized. */
    public static PrinterStatus fromValue(Integer value) {
        // A null value matches no constant and falls through to the default. For example,
        // fromValue(null) and fromValue(7) both give ps0_NotFiscalized.
        for (PrinterStatus status : values()) {
            if (value != null && status.value == value.intValue()) {
                return status;
            }
        }
        return ps0_NotFiscalized;
    }
}
