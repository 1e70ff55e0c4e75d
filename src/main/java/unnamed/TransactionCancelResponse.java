package unnamed;

/** Paragon anulowany. */
public class TransactionCancelResponse extends TransactionResponse {
}
