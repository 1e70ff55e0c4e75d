package unnamed;

/** Brak połączenia z serwisem PC-Loyalty. */
public class LoyaltyConnectionException extends Exception {

    public LoyaltyConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
