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

    /** Kod wpisany na dokumencie dostawy. */
    public static ParsedCode parseCode(String text, DeliveryContext context) {
        return new ParsedCode(text);
    }

    /** Wiersz listy wyboru towaru: identyfikator, kod, nazwa i cena pozycji dostawy (w groszach). */
    public static ProductEntry createEntry(ProductData data, DeliveryContext context, ProductDataProvider provider, Logger logger) throws ProductDataException {
        Product product = data.getProduct();
        ProductEntry entry = new ProductEntry();
        entry.setId(product.getProductId().intValue());
        entry.setCode(product.getDefaultBarcode());
        entry.setName(product.getName());
        try {
            entry.setPrice(context.getPrice(product).moveDecimalPoint(2).asInt());
        } catch (MissingPriceException e) {
            throw new ProductDataException(e.getMessage(), e);
        }
        return entry;
    }

    /** Lista towarów dokumentu dostawy w kolejności listy towarów; towar bez danych przerywa jej budowę. */
    public static ProductListModel createLineModel(ProductDataProvider source, ProductIndex index, DeliveryContext context, ProductDataProvider provider,
            Logger logger, AccountIndex accounts, DivisionIndex divisions, PriceIndex prices, CdeIndex cdes, DeliveryFlags flags) throws LineModelException {
        java.util.ArrayList<ProductEntry> entries = new java.util.ArrayList<>();
        try {
            for (int i = 0; i < index.size(); i++) {
                entries.add(createEntry(source.getProductData(index.getProductId(i)), context, provider, logger));
            }
        } catch (ProductLookupException | InvalidIndexException | ProductDataException e) {
            throw new LineModelException(e.getMessage(), e);
        }
        return new ProductListModel(entries);
    }
}
