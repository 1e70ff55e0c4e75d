package unnamed;

/** Waluta domyślna kasy ([Sale] Currency, domyślnie PLN). */
public class CurrencySettings {

    private final String code;

    public CurrencySettings(String code) {
        this.code = code;
    }

    /** Waluta zapłat gotówką w walucie obcej zaplecza (parametr Waluty/WalutaGotowkowa); null, gdy jej nie ma. */
    public static String b(DbConnection cn, boolean closeConnection) {
        try {
            return ParameterRecord.value(cn, "Waluty", "WalutaGotowkowa");
        } finally {
            TableRow.close(cn, closeConnection);
        }
    }

    public String getCurrencyCode() {
        return code;
    }
}
