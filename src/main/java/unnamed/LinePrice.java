package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Cena pozycji przed rabatem (a) i jej stawka VAT (b). */
public class LinePrice {

    private final INumber price;
    private final TaxRate rate;

    public LinePrice(INumber price, TaxRate rate) {
        this.price = price;
        this.rate = rate;
    }

    public INumber a() {
        return price;
    }

    public TaxRate b() {
        return rate;
    }
}
