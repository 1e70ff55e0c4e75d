package unnamed;

/** Wynik przeniesienia partii na dokument. */
public enum LotOutcome {
    OUTCOME_OK,
    OUTCOME_ORIGINAL_LOT_NOT_EXISTS
}
