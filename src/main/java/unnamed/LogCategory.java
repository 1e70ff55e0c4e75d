package unnamed;

/** Kategoria zdarzenia dziennika terminala. */
public enum LogCategory {
    PAYMENT
}
