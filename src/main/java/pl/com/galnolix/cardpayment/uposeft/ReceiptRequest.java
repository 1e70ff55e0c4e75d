package pl.com.galnolix.cardpayment.uposeft;

import unnamed.ReceiptData;

/**
 * A receipt the terminal asks to print during a transaction, with the cardholder verification
 * that decides its kind.
 */
class ReceiptRequest {

	private final CardholderVerification verificationMethod;
	private final ReceiptData receipt;

	ReceiptRequest(CardholderVerification pVerificationMethod, ReceiptData pReceipt) {
		verificationMethod = pVerificationMethod;
		receipt = pReceipt;
	}

	CardholderVerification getVerificationMethod() { return verificationMethod; }
	ReceiptData getReceipt() { return receipt; }
}
