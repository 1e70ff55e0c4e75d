package unnamed;

/** Błąd obsługi kuponów przez serwis lojalnościowy. */
public class CouponException extends Exception {

    public CouponException(String message) {
        super(message);
    }
}
