package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Opakowanie zwrotne na paragonie: cena opakowania objęta podatkiem. Kaucja bez VAT (stawka zw
 * albo 0%) ma ją zerową i drukuje się w rozliczeniu opakowań, poza sprzedażą.
 */
public class PackagingData {

    private final INumber price;

    PackagingData(INumber price, VatRate rate) {
        this.price = rate.isZw() || rate.getValue().isZero() ? TNumbersFactory.ZERO : price;
    }

    public INumber getPrice() {
        return price;
    }
}
