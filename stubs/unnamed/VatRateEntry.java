package unnamed;

/** Stand-in: pozycja tabeli stawek VAT drukarki (litera i stawka) w sterowniku drukarki (kod zewnętrzny). */
public class VatRateEntry {

    private final String symbol;
    private final PrinterTaxRate rate;

    public VatRateEntry(String symbol, PrinterTaxRate rate) {
        this.symbol = symbol;
        this.rate = rate;
    }

    public String getSymbol() {
        return symbol;
    }

    public PrinterTaxRate getRate() {
        return rate;
    }
}
