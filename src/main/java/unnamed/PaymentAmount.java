package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Cena towaru na pozycji dokumentu: towar, rabat kwotowy i cena wyliczona z kartoteki. */
public class PaymentAmount {

    private final Currency productId;
    private final INumber discount;
    private final INumber price;

    public PaymentAmount(Currency productId, INumber discount) {
        this(productId, discount, null);
    }

    private PaymentAmount(Currency productId, INumber discount, INumber price) {
        this.productId = productId;
        this.discount = discount;
        this.price = price;
    }

    public Currency getProductId() {
        return productId;
    }

    public INumber getDiscount() {
        return discount;
    }

    /** Cena; null przed wyceną. */
    public INumber getPrice() {
        return price;
    }

    PaymentAmount priced(INumber price) {
        return new PaymentAmount(productId, discount, price);
    }
}
