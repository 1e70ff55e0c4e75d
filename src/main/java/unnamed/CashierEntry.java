package unnamed;

import java.util.Map;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Obrót zmiany w jednej walucie: sprzedaż, wpłaty i wpływy wg form płatności. */
public class CashierEntry {

    private final Operator2 currency;
    private final INumber sales;
    private final Map<Tender, INumber> payments;

    CashierEntry(Operator2 currency, INumber sales, Map<Tender, INumber> payments) {
        this.currency = currency;
        this.sales = sales;
        this.payments = payments;
    }

    public Operator2 getCurrencyDef() {
        return currency;
    }

    public INumber getSalesAmount() {
        return sales;
    }

    /** Wpłaty do kasy: program ich nie rejestruje. */
    public INumber getDepositsAmount() {
        return TNumbersFactory.ZERO;
    }

    /** Wpływy formą płatności; null, gdy nią nie płacono. Odbiorów częściowych program nie rejestruje. */
    public CashierPayment getPayment(Tender form) {
        for (Map.Entry<Tender, INumber> payment : payments.entrySet()) {
            if (payment.getKey().getId() == form.getId()) {
                return new CashierPayment(payment.getValue(), TNumbersFactory.ZERO);
            }
        }
        return null;
    }
}
