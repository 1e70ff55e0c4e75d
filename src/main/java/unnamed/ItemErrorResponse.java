package unnamed;

/** Towaru nie dodano: nieznany albo wymaga ilości lub wartości. */
public class ItemErrorResponse extends LineResponse {

    public void setQuantityRequired(int value) {
        set("QuantityRequired", value);
    }

    public void setValueRequired(int value) {
        set("ValueRequired", value);
    }

    public void setNotFound(int value) {
        set("NotFound", value);
    }
}
