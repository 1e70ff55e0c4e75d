package unnamed;

/** Serwis PC-Loyalty odrzucił zapytanie (błąd zgłoszony przez serwer albo zły kod odpowiedzi). */
public class LoyaltyInterfaceException extends Exception {

    public LoyaltyInterfaceException(String message, Throwable cause) {
        super(message, cause);
    }
}
