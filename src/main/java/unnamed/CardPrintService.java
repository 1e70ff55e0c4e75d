package unnamed;

/**
 * Wydruki terminala płatniczego. Kasa bez terminala (tak jest, dopóki start nie poda terminala
 * przez AppState.setCardPrinting) nie wykona zlecenia: zlecenie kończy się niepowodzeniem
 * "Brak terminala płatniczego", a drukarka potwierdzeń zgłasza PrintException.
 */
public class CardPrintService {

    /** Drukarka potwierdzeń kasy bez terminala płatniczego. */
    public static final CardPrinter NO_CARD_PRINTER = (copies, callback) -> {
        throw new PrintException("Brak terminala płatniczego");
    };

    public PrinterSession openPrinterSession(String printerName) {
        return new PrinterSession() {
            private ReceiptCallbacks callbacks = null;

            public int getPrinterId() {
                return 0;
            }

            public PrinterSession withCallbacks(ReceiptCallbacks receiptCallbacks) {
                callbacks = receiptCallbacks;
                return this;
            }

            public void print(PrintJob job) {
                job.complete(false, "Brak terminala płatniczego");
                if (callbacks != null) {
                    callbacks.message(job.getMessage());
                }
            }
        };
    }
}
