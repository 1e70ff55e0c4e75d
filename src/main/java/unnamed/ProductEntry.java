package unnamed;

/** Towar listy towarów: identyfikator z zapytania, kod, cena w groszach. */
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
}
