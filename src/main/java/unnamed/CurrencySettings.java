package unnamed;

/** Waluta domyślna kasy ([Sale] Currency, domyślnie PLN). */
public class CurrencySettings {

    private final String code;

    public CurrencySettings(String code) {
        this.code = code;
    }

    public String getCurrencyCode() {
        return code;
    }
}
