package unnamed;

/** Status klienta jako podatnika VAT (wykaz podatników), kolumna Customer.VatStatus. */
public enum TaxStatus {
    Nieznany,
    ZarejestrowanyJakoCzynny,
    ZarejestrowanyJakoZwolniony,
    NiezarejestrowanyLubWykreslony;

    public static TaxStatus fromValue(Integer value) {
        return value == null || value.intValue() < 0 || value.intValue() >= values().length ? Nieznany : values()[value.intValue()];
    }
}
