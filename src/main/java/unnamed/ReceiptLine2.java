package unnamed;

/** Pozycja paragonu, do której należy zamówienie zestawu. */
public interface ReceiptLine2 {
}
