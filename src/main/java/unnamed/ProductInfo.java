package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Towar pozycji sprzedaży, tak jak go widzi edytor pozycji. */
public interface ProductInfo extends StockItem {

    ProductKind2 getKind();

    String getBarcode();

    ProductCategory getCategory();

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

    /** Kod towaru, po którym drukarka łączy pozycje tego samego towaru. */
    String getCode();

    /** Opakowanie zwrotne (butelka, skrzynka). */
    boolean isPackaging();

    PackagingData getPackagingData();

    /** Grupa podatkowa (litera) stawki VAT towaru. */
    TaxGroup getTaxRate();

    UnitName getUnit();

    /** Numer PLU towaru w drukarce. */
    String getPlu();

    /** Indeks towaru w kartotece zewnętrznej. */
    String getIndex();

    /** Towar drukuje się na dodatkowej drukarce fiskalnej. */
    boolean isSecondaryPrinter();

    /** Zestaw towaru, widziany przez wydruk paragonu. */
    /** Identyfikator towaru (jak getKey). */
    default Currency getId() {
        return getKey();
    }

    default SetInfo getGastroSet() {
        return getSetInfo();
    }
}
