package unnamed;

/** Nagłówek paragonu transakcji. */
public class ReceiptHeader {
}
