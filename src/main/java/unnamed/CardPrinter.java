package unnamed;

/** Drukarka potwierdzeń kartowych terminala płatniczego. */
public interface CardPrinter {

    /** Drukuje zapamiętane potwierdzenia transakcji kartowych; copies: także kopie. */
    void print(boolean copies, WaitHandle callback) throws PrintException;
}
