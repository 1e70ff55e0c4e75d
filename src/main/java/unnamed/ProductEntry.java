package unnamed;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Towar listy towarów: identyfikator z zapytania, kod, nazwa, cena w groszach. */
public class ProductEntry extends Response {

    public void setId(int value) {
        set("Id", value);
    }

    public void setCode(String value) {
        set("Code", value);
    }

    public void setPrice(int value) {
        set("Price", value);
    }

    public void setName(String value) {
        set("Name", value);
    }

    public Currency getProductId() {
        return new Currency(((Integer) get("Id")).intValue());
    }

    /** Wiersz listy wyboru: kod, nazwa i cena. */
    public String toString() {
        return get("Code") + "  " + get("Name") + "  " + TNumbersFactory.createNumber(((Integer) get("Price")).intValue()).moveDecimalPoint(-2).toStringFormatted("0.00");
    }
}
