package unnamed;

/** Wiersz paragonu: miejsce pozycji na paragonie, wspólne dla jej kopii. */
public interface ReceiptLine {

    /** Numer wiersza na paragonie (od 0). */
    int getIndex();
}
