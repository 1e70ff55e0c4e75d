/*
 * Sale or refund outcome as a read-only view; the demo terminal's DemoResult fills it from the
 * same handler that feeds its receipt.
 */
package pl.com.galnolix.cardpayment.uposeft;

import unnamed.ReceiptData;

/**
 * Outcome of a sale or refund on the terminal.
 */
interface EftResult {
	boolean isApproved();
	ResultCode getResultCode();
	String getResultDescription();
	ReversalReason getReversalReason();
	String getCardName();
	String getCardNumber();
	CardholderVerification getVerificationMethod();
	int getTransactionNumber();
	CardBrand getCardBrand();
	/**
	 * DemoResult returns an empty string here unless the transaction ended approved.
	 */
	String getAuthorizationCode();
	String getDeclineReason();
	String getResponseText();
	ReceiptData getReceipt();
}
