package pl.com.galnolix.pcpos7.application.main;

/** Poziomy zamówienia pozycji (np. kolejne dania dla kuchni). */
public enum LevelMode {
    NONE,
    ONELEVEL,
    MULTILEVEL,
    ONELEVEL_WITH_PRINTER_NUMBER
}
