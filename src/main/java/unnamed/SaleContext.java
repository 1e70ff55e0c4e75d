package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppState;

/** Dane sprzedaży dla API paragonu (AppState.getDataContext()): towary kartoteki i punkt sprzedaży kasy. */
public class SaleContext {

    /** Towary kartoteki po kodzie i identyfikatorze. */
    public static class Products {

        public Currency[] findKeysByCode(String code) {
            return AppState.getProductCatalog().findProductIds(code);
        }

        public Product find(Currency key) {
            return AppState.getProductCatalog().getProduct(key);
        }
    }

    /** Dane sklepu: punkt sprzedaży kasy. */
    public static class StoreData {

        public PointOfSale getPointOfSale() {
            return new PointOfSale(AppState.getSettings().getDeviceConfig().getInt("Sale", "PosId", 1));
        }
    }

    public Products getProducts() {
        return new Products();
    }

    public StoreData getStoreData() {
        return new StoreData();
    }
}
