package unnamed;

/** Błąd transakcji (brak paragonu, zły numer). */
public class TransactionErrorResponse extends MessageResponse {
}
