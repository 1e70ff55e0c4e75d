package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Zasady cen dokumentu dostawy: pozycja ma cenę zakupu netto towaru. */
public class DeliveryContext {

    /** Cena zakupu netto towaru; towar bez niej nie trafia na dostawę. */
    public INumber getPrice(Product product) throws MissingPriceException {
        INumber price = product.getPricePurchaseNetto();
        if (price == null || !price.isPositive()) {
            throw new MissingPriceException("Towar " + product.getName() + " nie ma ceny zakupu");
        }
        return price;
    }
}
