/*
 * Common contract for TUposEft and UposDemoTerminal; UposEftSession registers itself as listener
 * when created, before it calls sale2, refund2 or performOperation.
 */
package pl.com.galnolix.cardpayment.uposeft;

import unnamed.ReprintReceiptFrame;
import unnamed.CardPaymentException;
import unnamed.ReceiptPrinter;

interface UposTerminal {
	void setListener(TerminalListener pListener);
	EftResult sale2(TransactionRequest pRequest) throws CardPaymentException;
	EftResult refund2(TransactionRequest pRequest) throws CardPaymentException;
	void performOperation(ReceiptPrinter pPrinter, ReprintReceiptFrame pReprintReceiptFrame) throws CardPaymentException;
}
