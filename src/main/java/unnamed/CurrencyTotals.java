package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Płatności dokumentu w jednej walucie: kurs, suma, reszta i formy płatności. Jednoliterowe
 * nazwy a..g to te same odczyty w kolejności getOperator..getPayments.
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

    default Operator2 a() {
        return getOperator();
    }

    default INumber b() {
        return getCurrencyRate();
    }

    default INumber c() {
        return getTotal();
    }

    default INumber d() {
        return getTotalInCurrency();
    }

    default INumber e() {
        return getChange();
    }

    default INumber f() {
        return getChangeInCurrency();
    }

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
