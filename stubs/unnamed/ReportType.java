package unnamed;

/** Stand-in: rodzaj raportu okresowego drukarki fiskalnej (sterownik drukarki, kod zewnętrzny). */
public enum ReportType {
    FULL,
    SUMMARY
}
