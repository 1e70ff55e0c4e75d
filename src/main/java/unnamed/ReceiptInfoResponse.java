package unnamed;

/** Dane otwartego paragonu. */
public class ReceiptInfoResponse extends TransactionResponse {
}
