package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Przeliczenia pozycji z rabatem procentowym: ilość z wartości i cena z ceny jednostkowej. */
public final class PriceCalculator {

    private PriceCalculator() {
    }

    /** Cena wyliczona przez computePrice. */
    public static class Price {

        private final INumber price;

        Price(INumber price) {
            this.price = price;
        }

        public INumber getPrice() {
            return price;
        }
    }

    /** Ilość, której wartość po rabacie rate (procent) przy cenie price wynosi value. */
    public static INumber computeQuantity(INumber rate, INumber price, INumber value, QuantityFormat format, DiscountRoundupMode rounding) {
        INumber netPrice = price.multiply(TNumbersFactory.HUNDRED.subtract(rate)).divideStd(TNumbersFactory.HUNDRED, 4);
        return format.adjust(value.divideStd(netPrice, 4));
    }

    /** Cena, która po rabacie rate (procent) daje cenę jednostkową unitPrice, do grosza. */
    public static Price computePrice(INumber rate, INumber price, INumber basePrice, INumber unitPrice, DiscountRoundupMode rounding) {
        return new Price(unitPrice.multiply(TNumbersFactory.HUNDRED).divideStd(TNumbersFactory.HUNDRED.subtract(rate), 2));
    }

    /**
     * Zastępnik kalkulatora rodzaju reguły, którego nie ma w tej części programu
     * (CalculationFacade.calculateResult): nie daje rabatów (null, jak nieudane naliczenie).
     */
    static DiscountContext calculate(PromotionRule rule, MutableTransaction transaction, ItemFilter filter, boolean hasRounding, Logger logger) {
        return null;
    }
}
