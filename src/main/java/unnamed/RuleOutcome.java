package unnamed;

/** Wynik jednego przebiegu reguły: policzona, policzyć jeszcze raz, rozbić pozycje, rozbicie nieudane. */
public enum RuleOutcome {
    PRZELICZONO,
    PRZELICZ_JESZCZE_RAZ,
    ROZBIJ,
    NIE_UDALO_ROZBIC_SIE_POZYCJI
}
