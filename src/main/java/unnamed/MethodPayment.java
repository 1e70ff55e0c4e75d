package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Płatność paragonu jedną formą płatności: jej kwota (w walucie domyślnej to też kwota bazowa). */
public class MethodPayment {

    private final TenderKind tender;
    private INumber amount = TNumbersFactory.ZERO;

    MethodPayment(TenderKind tender) {
        this.tender = tender;
    }

    public TenderKind getTender() {
        return tender;
    }

    public INumber getAmount() {
        return amount;
    }

    public void setAmount(INumber amount) {
        this.amount = amount;
    }

    /** Kwota w walucie domyślnej. */
    public INumber getBaseAmount() {
        return amount;
    }

    public void recalculate() {
        amount = amount.round(2);
    }
}
