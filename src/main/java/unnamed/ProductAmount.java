/*
 * Immutable pair of a product identifier, held as a Currency, and an INumber quantity. Both fields
 * are stored exactly as passed, and null is accepted.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Ilość towaru: identyfikator towaru i ilość. */
public class ProductAmount {

    private final Currency productId;
    private final INumber amount;

    public ProductAmount(Currency productId, INumber amount) {
        this.productId = productId;
        this.amount = amount;
    }

    public Currency getProductId() {
        return productId;
    }

    public INumber getAmount() {
        return amount;
    }
}
