package unnamed;

/** Błąd odczytu paragonu z paczki wymiany. */
public class ReceiptException2 extends Exception {

    public ReceiptException2(String message) {
        super(message);
    }
}
