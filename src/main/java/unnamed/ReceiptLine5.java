package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Wiersz dokumentu do wydruku faktury i raportu fiskalnego: ceny, wartości, stawka, opisy. */
public interface ReceiptLine5 {

    String getProductName();

    INumber getQuantity();

    /** Cena brutto po rabacie. */
    INumber getPriceBrutto();

    INumber getPriceNetto();

    /** Cena brutto przed rabatem. */
    INumber getPriceBaseBrutto();

    INumber getPriceBaseNetto();

    INumber getDiscountValue();

    INumber getAmountNetto();

    INumber getAmountBrutto();

    /** Stawka VAT liczbą, np. "23". */
    String getVatRateText();

    TaxRate getVat();

    INumber getVatAmount();

    Discount getDiscount();

    String getDescription1();

    String getDescription2();

    String getDescription3();

    String getDescription4();

    String getDescription5();

    String getBarcode();

    String getUnitName();

    /** Litera stawki VAT drukarki. */
    default String getTaxSymbol() {
        return TaxGroup.of(getVat()).getSymbol();
    }
}
