package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Stan towaru; g() to ilość dostępna (opakowania zwrotne rozliczane osobno mają stan zerowy). */
public class ProductStock {

    private final Currency productId;

    ProductStock(Currency productId) {
        this.productId = productId;
    }

    public INumber g() {
        try {
            return ExtTypes.getInstance().getStockManager().getStock(productId);
        } catch (DatabaseException e) {
            throw new DataException(e.getMessage(), e);
        }
    }
}
