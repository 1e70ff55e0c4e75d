package unnamed;

/** Błąd dokumentu zwrotu: ilość większa niż zakupiona, indeks poza zakresem, błąd dokumentu źródłowego. */
public class ReceiptRefundException extends Exception {

    public ReceiptRefundException(String message) {
        super(message);
    }

    public ReceiptRefundException(String message, Throwable cause) {
        super(message, cause);
    }
}
