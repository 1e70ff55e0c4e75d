/*
 * Supplies the POS-side data a terminal sale or refund needs, with the amount in hundredths.
 */
package pl.com.galnolix.cardpayment.uposeft;

import unnamed.CardKind;

interface TransactionRequest {
	int getSequenceNumber();
	int getSystemNumber();
	String getReference();
	CardKind getCardType();
	int getAmount();
}
