package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Faktura do paragonów drukowana w trybie faktury drukarki: paragony, pojazd, pozycje, sumy i płatności. */
public interface Invoice {

    int getReceiptCount();

    SourceReceipt getReceipt(int index);

    Vehicle getVehicle();

    String getNumber();

    Tender getPaymentForm();

    DateValue getPaymentDate();

    DateValue getSaleDate();

    String getComment();

    int getItemCount();

    ReceiptItem getItem(int index);

    INumber getDiscount();

    INumber getTotal();

    CurrencyTotals[] getPayments();

    /** Pojazd klienta na fakturze (stacja paliw): kierowca, numer rejestracyjny, przebieg. */
    interface Vehicle {

        String getDriverName();

        String getLicensePlate();

        String getMileage();
    }
}
