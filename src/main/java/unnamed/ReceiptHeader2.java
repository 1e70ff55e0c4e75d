package unnamed;

import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;

/** Nagłówek dokumentu (faktury, paragonu) do wydruku fiskalnego: strony, daty, wiersze, sumy i płatności. */
public interface ReceiptHeader2 {

    String getNumber();

    /** Numer dokumentu w raporcie fiskalnym (jak getNumber). */
    default String getDocumentNumber() {
        return getNumber();
    }

    Contractor getBuyer();

    /** Odbiorca; null, gdy jest nim nabywca. */
    Contractor getRecipient();

    String getDriverName();

    String getLicensePlate();

    String getMileage();

    String getPaymentForm();

    DateValue getPaymentDate();

    DateValue getSaleDate();

    default DateValue getDate() {
        return getSaleDate();
    }

    String getComment();

    /** Wiersze dokumentu (ReceiptLine5). */
    List getLines();

    INumber getTotal();

    INumber getDiscount();

    CurrencyTotals[] getPayments();

    default CurrencyTotals[] getCurrencyTotals() {
        return getPayments();
    }

    String getGtuGroups();

    Cashier getOperator();

    Company getCustomer();

    Object getIdentifier();
}
