package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Sprzedaż zmiany w jednej stawce VAT: stawka (procent; -1 zw, -3 zt) i wartość brutto. */
public class CashierTotal {

    private final INumber rate;
    private final INumber amount;

    CashierTotal(INumber rate, INumber amount) {
        this.rate = rate;
        this.amount = amount;
    }

    public INumber getRate() {
        return rate;
    }

    public INumber getAmount() {
        return amount;
    }
}
