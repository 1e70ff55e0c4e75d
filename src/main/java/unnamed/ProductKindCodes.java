package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppConfig;
import pl.com.galnolix.pcpos7.application.main.AppState;

/** Kody towarów: reguła ilości artykułu wg kodu. */
public final class ProductKindCodes {

    private ProductKindCodes() {
    }

    /** Reguła artykułu o danym kodzie z kartoteki towarów; kod nieznany daje regułę nieaktywną. */
    /** Kod rodzaju towaru w kolumnie ProductType (0 towar, 1 opakowanie, 2 usługa, 3 przedpłata, 4 paliwo, 6 zestaw). */
    public static int a(ProductKind2 kind) {
        switch (kind) {
            case PACKAGE: return 1;
            case SERVICE: return 2;
            case PREPAID: return 3;
            case FUEL: return 4;
            case GASTROSET: return 6;
            default: return 0;
        }
    }

    public static ArticleSetRule resolve(String code, AppConfig config) {
        ProductCatalog catalog = AppState.getProductCatalog();
        Currency[] ids = catalog.findProductIds(code);
        Product product = ids.length == 0 ? null : catalog.getProduct(ids[0]);
        return new ArticleSetRule(product == null ? null : product.getUnit());
    }
}
