package unnamed;

/** Sposób odczytu karty na pokwitowaniu. */
public enum CardReadMode {
    UNKNOWN
}
