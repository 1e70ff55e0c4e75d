/*
 * Setters that fill one payment-coupon row. Each one-letter method writes a single column through
 * set, so the overloads differ only in argument type and in the column they target.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Bon zapłaty: wiersz DokKupon. */
public class CouponRecord extends TableRow {

    public void d(Integer currencyId) {
        set("WalId", currencyId);
    }

    public void e(Integer paymentFormId) {
        set("FormaId", paymentFormId);
    }

    public void b(Integer number) {
        set("Lp", number);
    }

    public void a(String code) {
        set("Kod", code);
    }

    public void b(String serviceName) {
        set("Usluga", serviceName);
    }

    public void c(String transactionId) {
        set("Transakcja", transactionId);
    }

    public void c(int type) {
        set("Typ", Integer.valueOf(type));
    }

    public void a(INumber value) {
        set("Wartosc", value);
    }

    /**
     * A null time stores null in Czas; otherwise the row holds the plain date taken from the
     * DateValue.
     */
    public void a(DateValue time) {
        set("Czas", time == null ? null : time.getDate());
    }
}
