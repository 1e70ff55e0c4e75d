package unnamed;

/** Wynik kroku wydruku: sprzedaż idzie dalej. */
public enum PrintStepResult {
    PROCEED
}
