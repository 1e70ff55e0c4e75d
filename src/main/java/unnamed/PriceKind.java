package unnamed;

/** Cena pozycji, od której liczy się kwoty podsumowania: netto sprzedaży, detaliczna, do podatku. */
public enum PriceKind {
    CenaNetto,
    CenaDetaliczna,
    CenaPodatkowa
}
