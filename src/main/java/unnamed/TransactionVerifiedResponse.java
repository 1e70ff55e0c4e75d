package unnamed;

/** Numer transakcji zgodny z otwartym paragonem. */
public class TransactionVerifiedResponse extends TransactionResponse {
}
