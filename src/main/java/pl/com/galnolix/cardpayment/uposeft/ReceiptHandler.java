package pl.com.galnolix.cardpayment.uposeft;

/**
 * Receipt data of the running transaction. The native library fills the fields by name and then
 * calls printReceipt, which hands the receipt to the terminal's listener.
 */
class ReceiptHandler {

	final TUposEft terminal;
	/**
	 * 1 sale, 2 refund.
	 */
	int transactionType;
	String merchantName = "";
	String merchantAddress = "";
	int terminalNumber;
	int merchantNumber;
	int transactionNumber;
	String cardNumber = "";
	String cardName = "";
	String authorizationCode = "";
	String applicationId = "";
	/**
	 * YYMM.
	 */
	String expiryDate = "";
	/**
	 * In hundredths.
	 */
	int amount;
	String currency = "";
	String responseText = "";
	int traceNumber;

	/**
	 * pTerminal is null when the demo terminal fills the fields itself and prints through its own
	 * listener.
	 */
	ReceiptHandler(TUposEft pTerminal) {
		terminal = pTerminal;
	}

	/**
	 * Called by the native library; pVerificationMethod is a CardholderVerification code.
	 */
	boolean printReceipt(int pVerificationMethod) {
		return terminal.listener.printReceipt(new ReceiptRequest(EftCodes.toVerificationMethod(pVerificationMethod), new ResultReceipt(this)));
	}
}
