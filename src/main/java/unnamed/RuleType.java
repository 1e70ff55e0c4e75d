package unnamed;

/** Rodzaj reguły promocji; jako znacznik rabatu pozycji mówi, z jakiej reguły rabat pochodzi. */
public enum RuleType implements DiscountTypeTag {
    NotDefined,
    Regula_Wielopak,
    Regula_RabatOdIlosciTow,
    Regula_SprzedazLimitowanaNaSklep,
    Regula_RabatZaPunkty,
    Regula_KuponKwotowyOnlineRealizacja,
    Regula_KuponPunktowy,
    Regula_KomunikatDlaKasjera,
    /** Towary + gratis (DiscountRuleCalculator). */
    Regula_TowaryGratis,
    /** N sztuk za cenę (ItemCalculator). */
    Regula_ZestawZaKwote
}
