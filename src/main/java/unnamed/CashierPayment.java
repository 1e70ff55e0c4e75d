package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Wpływy zmiany jedną formą płatności: kwota i jej część odebrana z kasetki (odbiór częściowy). */
public class CashierPayment {

    private final INumber amount;
    private final INumber cashboxAmount;

    CashierPayment(INumber amount, INumber cashboxAmount) {
        this.amount = amount;
        this.cashboxAmount = cashboxAmount;
    }

    public INumber getAmount() {
        return amount;
    }

    public INumber getCashboxAmount() {
        return cashboxAmount;
    }
}
