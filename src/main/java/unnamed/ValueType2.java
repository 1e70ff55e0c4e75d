package unnamed;

/** Rodzaj elementów listy w paczce wymiany. */
public enum ValueType2 {
    STRUCT
}
