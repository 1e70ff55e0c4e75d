package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Pozycje paragonu przeznaczone dla jednej drukarki, z sumą, rabatem paragonu i płatnościami. */
public interface ReceiptItemList {

    int getCount();

    ReceiptItem get(int index) throws ItemNotFoundException;

    /** Pozycja o danym kluczu. */
    ReceiptItem find(Currency key) throws ItemNotFoundException;

    INumber getTotal();

    ValueDefinition getDiscount();

    CurrencyTotals[] getPayments();

    /** NIP nabywcy drukowany na paragonie; "" bez NIP. */
    String getNip();

    String[] getMarketingTexts();
}
