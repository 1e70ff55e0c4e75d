package unnamed;

/** Strona płatności drukarki fiskalnej jest niedostępna. */
public class PaymentSinkException extends Exception {

    public PaymentSinkException(String message) {
        super(message);
    }
}
