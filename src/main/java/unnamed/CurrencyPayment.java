/*
 * Holds one document's payments in a single currency, together with the exchange rate and the
 * change, and serves them through CurrencyTotals. Payments are kept in insertion order as inner
 * TenderPayment objects. They are added one by one with a or addPayment, or read back from a
 * document's CurrencyInfo record. Totals are summed on demand, and each in-currency figure divides
 * the stored amount by the shared rate to two places.
 */
package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Płatności dokumentu w jednej walucie: formy płatności z kwotami i reszta (zaokrąglenie gotówki
 * nie zmienia kwot płatności).
 * a(forma, opis, kwota) dodaje płatność; zapis i odczyt w strukturze CurrencyInfo dokumentu.
 */
public class CurrencyPayment implements CurrencyTotals {

    /**
     * Currency, rate and change are fixed at construction; only the payment list grows afterwards.
     */
    private final Operator2 currency;
    private final INumber rate;
    private final INumber change;
    /**
     * Untyped list of TenderPayment objects in the order they were added; getTender and
     * getPayments depend on that order.
     */
    private final ArrayList payments = new ArrayList();

    public CurrencyPayment(PaymentSource source, INumber change, INumber rounding) {
        // The currency and rate come from the payment source; the change is stored as given.
        this.currency = source.getCurrency();
        this.rate = source.getRate();
        this.change = change;
    }

    /** Płatności w walucie currency po kursie rate, bez reszty. */
    public CurrencyPayment(Operator2 currency, INumber rate) {
        this.currency = currency;
        this.rate = rate;
        this.change = TNumbersFactory.ZERO;
    }

    /** Płatności w walucie currency (kurs waluty) z resztą change. */
    public CurrencyPayment(Operator2 currency, INumber change, INumber rounding) {
        this.currency = currency;
        // Here the rate is read from the currency itself instead of being passed in.
        this.rate = currency.getExchangeRate();
        this.change = change;
    }

    /** Płatności zapisane w strukturze CurrencyInfo dokumentu. */
    public CurrencyPayment(DataRecord record) {
        Integer id = record.getInteger("Currency");
        String code = record.getString("CurrencyCode");
        // A record without Currency falls back to id 1, and one without CurrencyCode uses PLN for
        // both code fields. A missing rate means 1 and a missing change means zero.
        this.currency = new Operator2(id == null ? 1 : id.intValue(), code == null ? "PLN" : code, code == null ? "PLN" : code);
        this.rate = number(record, "CurrencyRate", TNumbersFactory.ONE);
        this.change = number(record, "Change", TNumbersFactory.ZERO);
        DataRecordList forms = record.getRecordList("PaymentForms");
        for (int i = 0; forms != null && i < forms.size(); i++) {
            DataRecord form = (DataRecord) forms.get(i);
            // Each stored form must carry a PaymentForm number, because intValue is called on it
            // directly.
            Tender tender = Tender.find(form.getInteger("PaymentForm").intValue());
            payments.add(new TenderPayment(tender, form.getString("Description"), number(form, "Value", TNumbersFactory.ZERO)));
        }
    }

    private static INumber number(DataRecord record, String field, INumber empty) {
        // Tests the raw value first, so an absent field yields the given default instead of a
        // number built from null.
        return record.getValue(field) == null ? empty : TNumbersFactory.createNumber(record.getBigDecimal(field));
    }

    /** Dodaje płatność formą tender. */
    public void a(Tender tender, String description, INumber amount) {
        payments.add(new TenderPayment(tender, description, amount));
    }

    /** Dodaje płatność formą tender (jak a). */
    public void addPayment(Tender tender, String description, INumber amount) {
        a(tender, description, amount);
    }

    /** Forma pierwszej płatności; null bez płatności. */
    public Tender getTender() {
        // The first payment added decides the tender: cash followed by card gives cash.
        return payments.isEmpty() ? null : ((Payment) payments.get(0)).getTender();
    }

    public Operator2 getOperator() {
        return currency;
    }

    public INumber getCurrencyRate() {
        return rate;
    }

    public INumber getTotal() {
        // Adds up the stored amounts of all payments; an empty list gives zero.
        INumber total = TNumbersFactory.ZERO;
        for (int i = 0; i < payments.size(); i++) {
            total = total.add(((Payment) payments.get(i)).getAmount());
        }
        return total;
    }

    public INumber getTotalInCurrency() {
        // Converts the total with divideStd by the rate to 2 places; 100.00 at rate 4.00 gives
        // 25.00.
        return getTotal().divideStd(rate, 2);
    }

    public INumber getChange() {
        return change;
    }

    public INumber getChangeInCurrency() {
        return change.divideStd(rate, 2);
    }

    public Payment[] getPayments() {
        return (Payment[]) payments.toArray(new Payment[0]);
    }

    /** Jedna płatność formą płatności. */
    private class TenderPayment implements Payment {

        private final Tender tender;
        private final String description;
        private INumber amount;

        TenderPayment(Tender tender, String description, INumber amount) {
            this.tender = tender;
            // A null description is kept as an empty string, so getDescription never returns null.
            this.description = description == null ? "" : description;
            this.amount = amount;
        }

        public String getDescription() {
            return description;
        }

        public Tender getTender() {
            return tender;
        }

        public INumber getAmount() {
            return amount;
        }

        public INumber getAmountInCurrency() {
            // Uses the enclosing object's rate, so every payment of one CurrencyPayment converts
            // at the same rate.
            return amount.divideStd(rate, 2);
        }

        public void setValue(INumber value) {
            // Replaces the amount in place; nothing is cached, so getTotal picks up the new value
            // on its next call.
            amount = value;
        }
    }
}
