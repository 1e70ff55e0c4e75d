package unnamed;

/** Sesja drukarki terminala płatniczego: wykonuje zlecenia i zgłasza ich wynik przez wywołania zwrotne. */
public interface PrinterSession {

    int getPrinterId();

    PrinterSession withCallbacks(ReceiptCallbacks callbacks);

    void print(PrintJob job);
}
