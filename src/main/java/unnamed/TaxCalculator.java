package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Netto i VAT pozycji dokumentu wg ceny danego rodzaju. Stawka to procent (23); ujemna (zw,
 * zero techniczne) daje VAT 0. Kwoty do 2 miejsc (centPrecision) albo do 4.
 */
public final class TaxCalculator {

    private TaxCalculator() {
    }

    /**
     * Od sumy brutto VAT liczy się z brutto pozycji (cena brutto jednostki zaokrąglona do groszy
     * razy ilość), w pozostałych sposobach z netto pozycji.
     */
    public static AmountPair calculate(InvoiceItem item, INumber quantity, VatCalculationMethod method, PriceKind kind, boolean centPrecision) {
        int scale = centPrecision ? 2 : 4;
        INumber rate = TNumbersFactory.createNumber(item.getVatRate());
        INumber price = item.getPrice(kind);
        if (method == VatCalculationMethod.jlpOdWartosciBrutto) {
            INumber gross = price.add(vatFromNet(rate, price)).round(2).multiply(quantity).round(scale);
            INumber vat = vatFromGross(rate, gross).round(scale);
            return new AmountPair(gross.subtract(vat), vat);
        }
        INumber net = price.multiply(quantity).round(scale);
        return new AmountPair(net, vatFromNet(rate, net).round(scale));
    }

    public static INumber vatFromNet(INumber rate, INumber net) {
        return rate.isNegative() ? TNumbersFactory.ZERO : net.multiply(rate).divideStd(TNumbersFactory.HUNDRED, 6);
    }

    public static INumber vatFromGross(INumber rate, INumber gross) {
        return rate.isNegative() ? TNumbersFactory.ZERO : gross.multiply(rate).divideStd(TNumbersFactory.HUNDRED.add(rate), 6);
    }
}
