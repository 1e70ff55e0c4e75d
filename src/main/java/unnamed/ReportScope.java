package unnamed;

/** Zakres raportu okresowego drukarki: pełny albo podsumowanie. */
public enum ReportScope {
    FULL,
    SUMMARY
}
