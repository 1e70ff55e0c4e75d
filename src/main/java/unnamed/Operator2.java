package unnamed;

/** Waluta płatności: identyfikator, kod i nazwa; j() i e() to identyfikator i kod. */
public class Operator2 {

    /** Waluta krajowa kasy. */
    public static final Operator2 PLN = new Operator2(1, "PLN", "PLN");

    private final int id;
    private final String code;
    private final String name;

    public Operator2(int id, String code, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Waluta krajowa kasy (kod PLN). */
    public boolean isDomesticCurrency() {
        return code.equals(PLN.code);
    }

    /** Identyfikator waluty. */
    public Currency getCurrency() {
        return new Currency(id);
    }

    /** Kurs waluty w walucie krajowej: kasa nie prowadzi kursów, więc 1. */
    public pl.com.galnolix.utilities.numbers.INumber getExchangeRate() {
        return pl.com.galnolix.utilities.numbers.TNumbersFactory.ONE;
    }

    public int j() {
        return id;
    }

    /** Waluta krajowa (jak isDomesticCurrency). */
    public boolean isBase() {
        return isDomesticCurrency();
    }

    /** Kwota w walucie krajowej przeliczona na tę walutę. */
    public pl.com.galnolix.utilities.numbers.INumber convert(pl.com.galnolix.utilities.numbers.INumber amount) {
        return amount.divideStd(getExchangeRate(), 2);
    }

    public String getCode() {
        return code;
    }

    public String getSymbol() {
        return code;
    }

    /** Waluta w rekordzie dokumentu (pole Currency): jej identyfikator. */
    public Integer getRecord() {
        return Integer.valueOf(id);
    }
}
