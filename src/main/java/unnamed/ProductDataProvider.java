package unnamed;

/** Źródło danych towaru (towar z kartoteki i jego opakowania) wg identyfikatora. */
public interface ProductDataProvider {

    ProductData getProductData(Currency productId) throws ProductNotFoundException;
}
