package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Płatności paragonu API: waluta domyślna (PLN) z formami gotówka i karta; zapłacono i zostało do zapłaty. */
public class ReceiptPayments {

    private final SaleReceipt receipt;
    private final PaymentCurrency currency = new PaymentCurrency(true);

    ReceiptPayments(SaleReceipt receipt) {
        this.receipt = receipt;
    }

    public int currencyCount() {
        return 1;
    }

    public PaymentCurrency getCurrency(int index) {
        return currency;
    }

    public INumber getPaid() {
        INumber paid = TNumbersFactory.ZERO;
        for (int i = 0; i < currency.methodCount(); i++) {
            paid = paid.add(currency.getMethod(i).getBaseAmount());
        }
        return paid;
    }

    /** Zostało do zapłaty; ujemne: nadpłata (reszta). */
    public INumber getRemaining() {
        return receipt.getTotal().subtract(getPaid());
    }

    public void recalculate() {
        currency.recalculate();
    }
}
