package pl.com.galnolix.pcpos7.application.main;

/** Korekta stanu przy pozycji dostawy: brak, jednopoziomowa, wielopoziomowa. */
public enum AdjustmentLevel {
    NONE,
    ONELEVEL,
    MULTILEVEL
}
