/*
 * Presents a CardTransaction as a TransactionRequest, passing identifiers and card type straight
 * through and converting the amount to an integer count of hundredths.
 */
package pl.com.galnolix.cardpayment.uposeft;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

import unnamed.CardKind;
import unnamed.CardTransaction;

class TransactionRequestAdapter implements TransactionRequest {

	private final String cardData;
	private final CardTransaction request;
	final UposEftSession session;
	
	
	TransactionRequestAdapter(UposEftSession pSession, String pData, CardTransaction pRequest) {
		session = pSession;
		// Stores its own String copy of the card data read by the session.
		cardData = new String(pData);
		request = pRequest;
	}
	
	@Override
	public int getSequenceNumber() {
		return request.getSequenceNumber();
	}

	@Override
	public int getSystemNumber() {
		return request.getSystemNumber();
	}

	@Override
	public String getReference() {
		return request.getReference();
	}

	@Override
	public CardKind getCardType() {
		return request.getCardType();
	}

	@Override
	public int getAmount() {
		// Multiplies by 100 before asInt, so an amount of 12.34 becomes 1234.
		return request.getAmount().multiply(TNumbersFactory.createNumber(100)).asInt();
	}

}
