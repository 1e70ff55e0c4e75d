package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Stand-in: kwota w walucie (np. pogotowie kasowe kasjera) dla sterownika drukarki (kod zewnętrzny). */
public class MoneyAmount {

    private final String currency;
    private final INumber amount;

    public MoneyAmount(String currency, INumber amount) {
        this.currency = currency;
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public INumber getAmount() {
        return amount;
    }
}
