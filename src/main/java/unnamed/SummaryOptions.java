package unnamed;

/**
 * Ustawienia podsumowania VAT dokumentu (SalesSummary): sposoby liczenia VAT kwot sprzedaży,
 * detalicznych i do podatku (ceny CenaNetto, CenaDetaliczna, CenaPodatkowa pozycji), kwoty do
 * groszy, VAT sum stawek przeliczany od ich netto albo brutto.
 */
public class SummaryOptions {
    private final VatCalculationMethod primaryMethod;
    private final VatCalculationMethod secondaryMethod;
    private final VatCalculationMethod taxMethod;

    public SummaryOptions(VatCalculationMethod primaryMethod, VatCalculationMethod secondaryMethod, VatCalculationMethod taxMethod) {
        this.primaryMethod = primaryMethod;
        this.secondaryMethod = secondaryMethod;
        this.taxMethod = taxMethod;
    }

    public VatCalculationMethod getPrimaryMethod() {
        return primaryMethod;
    }

    public VatCalculationMethod getSecondaryMethod() {
        return secondaryMethod;
    }

    public VatCalculationMethod getTaxMethod() {
        return taxMethod;
    }

    public int getPrimaryScale() {
        return 2;
    }

    public boolean useCentPrecision() {
        return true;
    }

    public PriceKind getPrimaryPriceKind() {
        return PriceKind.CenaNetto;
    }

    public PriceKind getSecondaryPriceKind() {
        return PriceKind.CenaDetaliczna;
    }

    public PriceKind getTaxPriceKind() {
        return PriceKind.CenaPodatkowa;
    }

    /** Zapisane kwoty do podatku pozycji (PodatekNetto, PodatekVat) mają pierwszeństwo. */
    public boolean useStoredTaxAmounts() {
        return true;
    }

    /** Pozycje z atrybutem 46 liczą się też osobno. */
    public boolean includeFlaggedLines() {
        return true;
    }

    public boolean recalculatePrimaryVat() {
        return true;
    }

    public boolean recalculateSecondaryVat() {
        return true;
    }
}
