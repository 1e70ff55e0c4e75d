package unnamed;

/** Dane towaru: kod, stawka VAT, cena w groszach, nazwa. */
public class ProductInfoResponse extends Response {

    public void setCode(String value) {
        set("Code", value);
    }

    public void setTaxRate(String value) {
        set("TaxRate", value);
    }

    public void setPrice(int value) {
        set("Price", value);
    }

    public void setName(String value) {
        set("Name", value);
    }
}
