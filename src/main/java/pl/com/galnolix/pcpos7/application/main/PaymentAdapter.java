/*
 * Presents the payments of one currency to the printer as a ReceiptPayment. Count, tender name and
 * amount are read by index from the totals' payment array, and change is read from the same
 * totals.
 */
package pl.com.galnolix.pcpos7.application.main;

import pl.com.galnolix.utilities.numbers.INumber;
import unnamed.CurrencyTotals;
import unnamed.Payment;
import unnamed.ReceiptPayment;

/** Płatności jednej waluty paragonu dla drukarki: formy płatności z kwotami i reszta. */
class PaymentAdapter implements ReceiptPayment {

    final ReceiptFiscalPrintManager manager;
    private final CurrencyTotals totals;

    PaymentAdapter(ReceiptFiscalPrintManager manager, CurrencyTotals totals) {
        this.manager = manager;
        this.totals = totals;
    }

    /**
     * An index outside 0..getCount()-1 throws ArrayIndexOutOfBoundsException from the array
     * access.
     */
    private Payment payment(int index) {
        return totals.getPayments()[index];
    }

    public int getCount() {
        return totals.getPayments().length;
    }

    public String getName(int index) {
        return payment(index).getTender().getName();
    }

    public INumber getAmount(int index) {
        return payment(index).getAmount();
    }

    public INumber getChange() {
        return totals.getChange();
    }
}
