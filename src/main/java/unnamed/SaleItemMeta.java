package unnamed;

/** Opis towaru z kartoteki: znaczniki, stała waga albo ilość, zapisana liczba artykułów. */
public interface SaleItemMeta {

    boolean isFixedWeight();

    boolean isFixedQuantity();

    String getMarkers();

    int getStoredArticleCount();
}
