package unnamed;

/** Paragon zakończony. */
public class TransactionEndResponse extends TransactionResponse {
}
