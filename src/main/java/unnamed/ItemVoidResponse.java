package unnamed;

/** Pozycja anulowana. */
public class ItemVoidResponse extends LineResponse {
}
