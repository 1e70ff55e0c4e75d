package unnamed;

/** Błąd dostępu do pozycji paragonu: brak pozycji o danym numerze albo pozycja bez towaru. */
public class ReceiptException extends Exception {

    public ReceiptException(String message) {
        super(message);
    }

    public ReceiptException(ErrorCode code, Throwable cause) {
        super(code.toString(), cause);
    }
}
