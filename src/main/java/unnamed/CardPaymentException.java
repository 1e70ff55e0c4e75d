package unnamed;

/** Błąd płatności kartą: odczytu karty, biblioteki albo transakcji terminala. */
public class CardPaymentException extends Exception {

    public CardPaymentException(String message) {
        super(message);
    }

    public CardPaymentException(String message, Throwable cause) {
        super(message, cause);
    }
}
