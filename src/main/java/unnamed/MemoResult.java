package unnamed;

/** Notatka serwisu lojalnościowego pokazana kasjerowi i zamknięta. */
public enum MemoResult {
    CLOSED
}
