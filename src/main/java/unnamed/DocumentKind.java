package unnamed;

/** Rodzaj dokumentu sprzedaży, który edytuje się pozycjami (paragon, faktura, wydania). */
public enum DocumentKind {
    SprzedazDet,
    FakturaVATOnline,
    WZOnline,
    WZParOnline,
    RWOnline,
    PrzyjecieOpakowan,
    WydaniePrezentu,
    WydaniePrezentuFiskalnego,
    INVOICE_VAT,
    Receipt
}
