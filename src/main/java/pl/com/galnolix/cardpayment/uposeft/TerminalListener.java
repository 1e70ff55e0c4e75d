package pl.com.galnolix.cardpayment.uposeft;

/**
 * Callbacks of a terminal during a transaction; the running session registers itself.
 */
interface TerminalListener {
	boolean confirmSignature();
	AuthorizationResponse requestAuthorization(AuthorizationRequest pAuthorization);
	boolean printReceipt(ReceiptRequest pReceipt);
}
