package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.utilities.numbers.INumber;

/** Wybór towaru po kodzie na wierszu paragonu API: towar z ilością albo wagą z reguły pozycji, albo karta klienta. */
public class ProductSelection {

    private final SaleReceiptLine line;
    private SaleProduct product = null;

    ProductSelection(SaleReceiptLine line) {
        this.line = line;
    }

    /**
     * Towar o kodzie code czeka na wierszu z ilością z reguły (towar ważony: waga, gdy podana); kod,
     * który nie jest towarem, a jest kartą klienta w serwisie lojalnościowym, staje się kartą paragonu.
     */
    public LookupResult lookup(String code, ItemWeightRule rule, LookupOptions options, boolean prompt) {
        Currency[] ids = AppState.getProductCatalog().findProductIds(options.normalize(code));
        if (ids.length > 0) {
            product = new SaleProduct(AppState.getProductCatalog().getProduct(ids[0]));
            INumber quantity = product.getProduct().isWeighed() && rule.weight.isPositive() ? rule.weight : rule.quantity;
            line.select(options.normalize(code), quantity);
            return LookupResult.PRODUCT_FOUND;
        }
        try {
            line.getReceipt().getCustomer().setCardNumber(code, null);
            return LookupResult.CUSTOMER_CARD_FOUND;
        } catch (DiscountException2 e) {
            return LookupResult.NOT_FOUND;
        }
    }

    public SaleProduct getProduct() {
        return product;
    }

    /** Towar pozycji sprzedaży, którą wskazuje wiersz. */
    void setProduct(SaleProduct product) {
        this.product = product;
    }
}
