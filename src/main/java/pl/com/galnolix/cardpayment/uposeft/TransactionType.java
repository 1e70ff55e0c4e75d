/*
 * Kinds of card transaction: a sale or a refund.
 */
package pl.com.galnolix.cardpayment.uposeft;

enum TransactionType {
	/**
	 * Ordinals are 0 and 1, unlike the receipt's 1 sale, 2 refund.
	 */
	eEFTClientAPI_TT_Sale, eEFTClientAPI_TT_Refund
}
