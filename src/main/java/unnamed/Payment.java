package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Jedna płatność dokumentu: opis, forma płatności, kwota i kwota w walucie (a, b, c, d). */
public interface Payment {

    String getDescription();

    Tender getTender();

    INumber getAmount();

    INumber getAmountInCurrency();

    void setValue(INumber value);

    default Tender getMethod() {
        return getTender();
    }

    default INumber getValue() {
        return getAmount();
    }

    default INumber getValueInCurrency() {
        return getAmountInCurrency();
    }
}
