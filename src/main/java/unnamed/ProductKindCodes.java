package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppConfig;
import pl.com.galnolix.pcpos7.application.main.AppState;

/** Kody towarów: reguła ilości artykułu wg kodu. */
public final class ProductKindCodes {

    private ProductKindCodes() {
    }

    /** Reguła artykułu o danym kodzie z kartoteki towarów; kod nieznany daje regułę nieaktywną. */
    public static ArticleSetRule resolve(String code, AppConfig config) {
        ProductCatalog catalog = AppState.getProductCatalog();
        Currency[] ids = catalog.findProductIds(code);
        Product product = ids.length == 0 ? null : catalog.getProduct(ids[0]);
        return new ArticleSetRule(product == null ? null : product.getUnit());
    }
}
