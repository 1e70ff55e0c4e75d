package unnamed;

/** Wybór kasjera na dokumencie dostawy: towar z listy pasujących i wielkość opakowania. */
public interface ProductSelector {

    boolean isPackageSelectionEnabled();

    /**
     * Ilość w opakowaniu z podanych; manual: można wpisać inną.
     * @return wybrana ilość; defaultQuantity, gdy kasjer nie wybrał
     */
    int selectQuantity(Integer[] quantities, int defaultQuantity, boolean manual);

    /** @return pozycja wybranego towaru; -1, gdy kasjer nie wybrał */
    int selectProduct(ProductEntry[] products);
}
