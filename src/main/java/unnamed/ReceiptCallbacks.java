package unnamed;

/** Wywołania zwrotne wydruku paragonu. */
public class ReceiptCallbacks {
}
