package unnamed;

/** Okres wyszukiwania dokumentów: wszystkie, od początku dnia, dziś, ostatnie dni, od–do. */
public enum DatePeriod {
    ALL,
    START_DAY,
    TODAY,
    DAYS_BACK,
    BEGIN_AND_END
}
