package unnamed;

/** Paragon otwarty. */
public class TransactionStartResponse extends TransactionResponse {
}
