/*
 * Pairs the currency the customer pays in with its exchange rate; DEFAULT is złoty at rate one.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Waluta, w której klient płaci, z kursem. */
public class PaymentSource {

    /** Złotówki, kurs 1. */
    public static final PaymentSource DEFAULT = new PaymentSource(Operator2.PLN, TNumbersFactory.ONE);

    private final Operator2 currency;
    /**
     * The rate is kept as the caller gives it; this class neither checks nor applies it.
     */
    private final INumber rate;

    public PaymentSource(Operator2 currency, INumber rate) {
        this.currency = currency;
        this.rate = rate;
    }

    public Operator2 getCurrency() {
        return currency;
    }

    public INumber getRate() {
        return rate;
    }
}
