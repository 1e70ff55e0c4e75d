/*
 * Presents a receipt received during a terminal transaction as ReceiptData for the printers,
 * forwarding most getters to the wrapped receipt. UposEftSession.printReceipt builds one per
 * printout from the current CardTransaction, so the sequence number, system number, reference and
 * card kind come from that request instead of the terminal. Signature, promotion, loyalty, header,
 * footer and additional texts are always empty, the read mode is always UNKNOWN and the terminal
 * type name is fixed.
 */
package pl.com.galnolix.cardpayment.uposeft;

import java.util.GregorianCalendar;

import pl.com.galnolix.utilities.numbers.INumber;

import unnamed.CardKind;
import unnamed.ReceiptData;
import unnamed.CardReadMode;

class ReceiptWrapper implements ReceiptData {

	/**
	 * Source for every forwarding getter; each of them dereferences it, so it must not be null.
	 */
	private final ReceiptData receipt;
	/**
	 * Holds the request's sequence number, as passed by UposEftSession.printReceipt, and is
	 * reported by getSequenceNumber.
	 */
	private final int startLine;
	/**
	 * Holds the request's system number and is reported by getSystemNumber.
	 */
	private final int endLine;
	/**
	 * Holds the request's reference, returned by getReference.
	 */
	private final String label;
	/**
	 * Card kind taken from the request's card type, not from the wrapped receipt.
	 */
	private final CardKind cardType;
	final UposEftSession session;
	
	ReceiptWrapper(UposEftSession pSession, ReceiptData pReceipt, int pStartLine, int pEndLine, String pLabel, CardKind pCardType) {
		session = pSession;
		receipt = pReceipt;
		startLine = pStartLine;
		endLine = pEndLine;
		label = pLabel;
		cardType = pCardType;
	}
	
	@Override
	public String getOperationSymbol() {
		return receipt.getOperationSymbol();
	}

	@Override
	public GregorianCalendar getTransactionDate() {
		return receipt.getTransactionDate();
	}

	@Override
	public String getMerchantName() {
		return receipt.getMerchantName();
	}

	@Override
	public String getMerchantAddress() {
		return receipt.getMerchantAddress();
	}

	@Override
	public int getTerminalNumber() {
		return receipt.getTerminalNumber();
	}

	@Override
	public int getMerchantNumber() {
		return receipt.getMerchantNumber();
	}

	@Override
	public int getTransactionNumber() {
		return receipt.getTransactionNumber();
	}

	@Override
	public int getSequenceNumber() {
		// Returns the stored request value, ignoring the wrapped receipt's own sequence number.
		return startLine;
	}

	@Override
	public int getSystemNumber() {
		// Returns the stored request value, ignoring the wrapped receipt's own system number.
		return endLine;
	}

	@Override
	public String getCardNumber() {
		return receipt.getCardNumber();
	}

	@Override
	public String getCardName() {
		return receipt.getCardName();
	}

	@Override
	public String getAuthorizationCode() {
		return receipt.getAuthorizationCode();
	}

	@Override
	public String getApplicationId() {
		return receipt.getApplicationId();
	}

	@Override
	public GregorianCalendar getExpiryDate() {
		return receipt.getExpiryDate();
	}

	@Override
	public int getAmount() {
		return receipt.getAmount();
	}

	@Override
	public String getCurrency() {
		return receipt.getCurrency();
	}

	@Override
	public String getResponseText() {
		return receipt.getResponseText();
	}

	@Override
	public String getTraceNumber() {
		return receipt.getTraceNumber();
	}

	@Override
	public String getReference() {
		return label;
	}

	@Override
	public CardKind getCardKind() { return cardType; }

	@Override
	public String getCardholderName() {
		return receipt.getCardholderName();
	}

	@Override
	public String getApplicationLabel() {
		return receipt.getApplicationLabel();
	}

	@Override
	public INumber getCashbackAmount() {
		return receipt.getCashbackAmount();
	}

	@Override
	public INumber getTipAmount() {
		return receipt.getTipAmount();
	}

	@Override
	public String getFormattedTotal() {
		return receipt.getFormattedTotal();
	}

	@Override
	public String getDccCurrency() {
		return receipt.getDccCurrency();
	}

	@Override
	public INumber getExchangeRate() {
		return receipt.getExchangeRate();
	}

	@Override
	public INumber getDccAmount() {
		return receipt.getDccAmount();
	}

	@Override
	public String getDccMargin() {
		return receipt.getDccMargin();
	}

	@Override
	public String getSignatureText() {
		// Empty regardless of what the wrapped receipt carries.
		return "";
	}

	@Override
	public String getTerminalTypeName() {
		return "UPOS ETF";
	}

	@Override
	public String getAid() {
		return receipt.getAid();
	}

	@Override
	public String getTvr() {
		return receipt.getTvr();
	}

	@Override
	public String getTsi() {
		return receipt.getTsi();
	}

	@Override
	public String getCryptogram() {
		return receipt.getCryptogram();
	}

	@Override
	public CardReadMode getReadMode() {
		// Read mode is not forwarded; every wrapped receipt reports UNKNOWN here.
		return CardReadMode.UNKNOWN;
	}

	@Override
	public String getPromotionText() {
		return "";
	}

	@Override
	public String getLoyaltyText() {
		return "";
	}

	@Override
	public String getHeaderText() {
		return "";
	}

	@Override
	public String getFooterText() {
		return "";
	}

	@Override
	public String getAdditionalText() {
		return "";
	}

}
