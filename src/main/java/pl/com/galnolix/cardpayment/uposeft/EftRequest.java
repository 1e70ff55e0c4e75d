package pl.com.galnolix.cardpayment.uposeft;

/**
 * The request handed to the native sale and refund calls, which read its fields by name.
 */
class EftRequest {

	/**
	 * Amount in hundredths, as TransactionRequest gives it.
	 */
	final int amount;

	EftRequest(TUposEft pTerminal, TransactionRequest pRequest) {
		amount = pRequest.getAmount();
	}
}
