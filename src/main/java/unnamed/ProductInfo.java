package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Towar pozycji sprzedaży, tak jak go widzi edytor pozycji. */
public interface ProductInfo extends StockItem {

    ProductKind2 getKind();

    String getBarcode();

    Integer getCategory();

    int getPrinterNumber();

    QuantityFormat getQuantityFormat();

    /** Ilość mierzy się z ułamkiem (waga): jednostka towaru nie jest całkowita. */
    boolean isWeighed();

    boolean isPetrol();

    boolean isNonStock();

    boolean isCard();

    boolean isProtected();

    boolean isPriceEditable();

    boolean isCardPriceEditable();

    INumber getExtraDiscount();

    /** Granice rabatu procentowego pozycji: {najmniejszy, największy}. */
    INumber[] getDiscountLimits();

    SetInfo getSetInfo();
}
