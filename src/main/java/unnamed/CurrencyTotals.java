package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Płatności dokumentu w jednej walucie: kurs, suma, reszta i formy płatności. Jednoliterowa
 * nazwa g to ten sam odczyt co getPayments.
 */
public interface CurrencyTotals {

    /** Waluta płatności. */
    Operator2 getOperator();

    INumber getCurrencyRate();

    INumber getTotal();

    INumber getTotalInCurrency();

    INumber getChange();

    INumber getChangeInCurrency();

    Payment[] getPayments();

    default Payment[] g() {
        return getPayments();
    }

    default Operator2 getCurrency() {
        return getOperator();
    }

    default INumber getRate() {
        return getCurrencyRate();
    }
}
