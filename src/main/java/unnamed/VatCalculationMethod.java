package unnamed;

/** Sposób liczenia VAT dokumentu: od każdej pozycji, od sumy netto, od sumy brutto stawki. */
public enum VatCalculationMethod {
    jlpOdPozycji,
    jlpOdWartosciNetto,
    jlpOdWartosciBrutto
}
