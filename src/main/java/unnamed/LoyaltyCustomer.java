package unnamed;

/** Klient programu lojalnościowego PIM: identyfikator, kod kreskowy karty, nazwa. */
public class LoyaltyCustomer {

    private final JsonObject json;

    LoyaltyCustomer(JsonObject json) {
        this.json = json;
    }

    public String getId() {
        return json.getString("id");
    }

    public String getBarcode() {
        return json.getString("barcode");
    }

    public String getName() {
        return json.getString("name");
    }
}
