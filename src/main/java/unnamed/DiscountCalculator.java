package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Rabat pozycji paragonu. Wartość przed rabatem to cena razy ilość, do grosza. Rabat nie obniża
 * wartości poniżej ceny minimalnej razy ilość; pozycja, która już jest od niej tańsza, rabatu
 * nie dostaje.
 */
public final class DiscountCalculator {

    private DiscountCalculator() {
    }

    /**
     * Rabat procentowy. DISCOUNT_IN_VALUE_1: procent od wartości pozycji, do grosza. Gdy cena
     * minimalna ogranicza rabat, getDiscountValue() podaje procent faktycznie udzielony.
     */
    public static DiscountResultWithRemainder calculate(INumber rate, INumber price, INumber priceMin, INumber quantity,
            DiscountRoundupMode mode) {
        INumber value = price.multiply(quantity).round(2);
        INumber discount = value.multiply(rate).divideStd(TNumbersFactory.HUNDRED, 2);
        INumber granted = limit(discount, value, priceMin, quantity);
        INumber grantedRate = rate;
        if (granted.compareTo(discount) != 0) {
            grantedRate = value.isZero() ? TNumbersFactory.ZERO : granted.multiply(TNumbersFactory.HUNDRED).divideStd(value, 2);
        }
        return new DiscountResultWithRemainder(value.subtract(granted), granted, grantedRate);
    }

    /**
     * Rabat kwotowy na całą pozycję. inValue true: odejmowany od wartości pozycji; false:
     * rozkładany na cenę jednostkową (do grosza), więc rabat to rabat jednostkowy razy ilość.
     */
    public static DiscountResult calculate(INumber discount, INumber price, INumber priceMin, INumber quantity, boolean inValue) {
        INumber value = price.multiply(quantity).round(2);
        INumber wanted = discount;
        if (!inValue && !quantity.isZero()) {
            wanted = discount.divideStd(quantity, 2).multiply(quantity).round(2);
        }
        INumber granted = limit(wanted, value, priceMin, quantity);
        return new DiscountResult(value.subtract(granted), granted);
    }

    private static INumber limit(INumber discount, INumber value, INumber priceMin, INumber quantity) {
        INumber max = value.subtract(priceMin.multiply(quantity).round(2));
        if (!max.isPositive()) {
            return TNumbersFactory.ZERO;
        }
        return discount.compareTo(max) > 0 ? max : discount;
    }
}
