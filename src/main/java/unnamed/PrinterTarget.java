package unnamed;

/** Drukarka fiskalna, na którą idą pozycje paragonu. */
public enum PrinterTarget {
    PRIMARY,
    SECONDARY
}
