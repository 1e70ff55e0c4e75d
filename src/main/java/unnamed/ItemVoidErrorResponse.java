package unnamed;

/** Pozycji nie anulowano. */
public class ItemVoidErrorResponse extends LineResponse {
}
