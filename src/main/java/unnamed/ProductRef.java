package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Towar pozycji dokumentu: a() identyfikator, k() rodzaj, i() stan, e() cena z kartoteki. */
public class ProductRef {

    private final Product product;
    private final ProductCatalog catalog;

    public ProductRef(Product product, ProductCatalog catalog) {
        this.product = product;
        this.catalog = catalog;
    }

    public Product getProduct() {
        return product;
    }

    public Currency a() {
        return product.getKey();
    }

    public ProductKind2 k() {
        return product.getKind();
    }

    /** Stan towaru w magazynie kasy. */
    public ProductStock i() {
        return new ProductStock(a());
    }

    public INumber e() {
        return product.getPrice1();
    }
}
