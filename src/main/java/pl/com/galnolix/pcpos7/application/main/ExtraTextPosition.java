package pl.com.galnolix.pcpos7.application.main;

/** Miejsce tekstu dodatkowego pozycji w nazwie drukowanej na paragonie: brak, za nazwą, przed nazwą. */
public enum ExtraTextPosition {
    NO,
    AFTER,
    BEFORE
}
