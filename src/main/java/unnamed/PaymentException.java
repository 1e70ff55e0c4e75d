package unnamed;

/**
 * Błąd operacji sprzedaży (pozycji, paragonu, płatności) o kodzie ErrorCode. Tekst błędu to
 * tekst kodu, a po dwukropku szczegół, gdy go podano.
 */
public class PaymentException extends RuntimeException {

    private final ErrorCode code;

    public PaymentException(ErrorCode code) {
        super(code.getText());
        this.code = code;
    }

    public PaymentException(ErrorCode code, Object detail) {
        super(code.getText() + ": " + detail);
        this.code = code;
    }

    public PaymentException(ErrorCode code, Throwable cause) {
        super(code.getText(), cause);
        this.code = code;
    }

    public PaymentException(ErrorCode code, Throwable cause, Object detail) {
        super(code.getText() + ": " + detail, cause);
        this.code = code;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
