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
    Regula_ZestawZaKwote,
    /** Kupon wydawany po sprzedaży (ItemDiscountApplier.createCoupon). */
    Regula_WydanieKuponu,
    /** Bon wydawany po sprzedaży (VoucherDiscounter.createVoucherCoupon). */
    Regula_WydanieBonu,
    /** Realizacja bonu na towary reguły (VoucherDiscounter.applyVoucher). */
    Regula_RealizacjaBonu
}
