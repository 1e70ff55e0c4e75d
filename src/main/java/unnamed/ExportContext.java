package unnamed;

/** Kontekst eksportu: h() odwzorowanie identyfikatorów, j() ceny receptur brutto. */
public class ExportContext {
    private final ExternalIdMapper mapper;
    private final boolean grossPrices;

    public ExportContext(ExternalIdMapper mapper, boolean grossPrices) {
        this.mapper = mapper;
        this.grossPrices = grossPrices;
    }

    public ExternalIdMapper h() {
        return mapper;
    }

    public boolean j() {
        return grossPrices;
    }
}
