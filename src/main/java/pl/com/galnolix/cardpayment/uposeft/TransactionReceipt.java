/*
 * Adapts a finished native TransactionResult to the program's ReceiptData. Most getters read the
 * stored result again on each call and do not take a snapshot. Amounts arrive as integer
 * hundredths and hundredths turns them into numbers with two decimals. Values the result has no
 * source for come back as fixed empty strings, zeros, null or UNKNOWN.
 */
package pl.com.galnolix.cardpayment.uposeft;

import java.util.GregorianCalendar;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

import unnamed.CardKind;
import unnamed.CardReadMode;
import unnamed.ReceiptData;

/**
 * Receipt of a finished native transaction, read from its TransactionResult: the card and
 * authorization through the result's getters, the POS numbers that sale2/refund2 preset, and the
 * amount, currency, cashback and tip the native library wrote. Merchant data comes only with the
 * receipt printed during the transaction (ResultReceipt), so it is empty here.
 */
class TransactionReceipt implements ReceiptData {

	final TransactionResult result;

	TransactionReceipt(TransactionResult pResult) {
		result = pResult;
	}

	/**
	 * Integer hundredths to a two-decimal number: 12345 becomes 123.45.
	 */
	private static INumber hundredths(int pAmount) {
		return TNumbersFactory.createNumber(pAmount).divideStd(TNumbersFactory.HUNDRED, 2);
	}

	@Override
	public String getOperationSymbol() {
		// Only the refund type gives R; a sale or any other value gives S.
		return result.operationHandler == TransactionType.eEFTClientAPI_TT_Refund ? "R" : "S";
	}

	/**
	 * A new calendar on each call, so the date is the moment the receipt is read, not when the
	 * transaction ran.
	 */
	@Override
	public GregorianCalendar getTransactionDate() { return new GregorianCalendar(); }

	@Override
	public String getMerchantName() { return ""; }

	@Override
	public String getMerchantAddress() { return ""; }

	@Override
	public int getTerminalNumber() { return 0; }

	@Override
	public int getMerchantNumber() { return 0; }

	@Override
	public int getTransactionNumber() { return result.getTransactionNumber(); }

	@Override
	public int getSequenceNumber() { return result.terminalId; }

	@Override
	public int getSystemNumber() { return result.batchNo; }

	@Override
	public String getCardNumber() { return result.getCardNumber(); }

	@Override
	public String getCardName() { return result.getCardName(); }

	@Override
	public String getAuthorizationCode() { return result.getAuthorizationCode(); }

	@Override
	public String getApplicationId() { return ""; }

	/**
	 * Null rather than an empty value, so code that formats the expiry date must check for it.
	 */
	@Override
	public GregorianCalendar getExpiryDate() { return null; }

	/**
	 * The native library writes the amount into surcharge: field names in TransactionResult do not
	 * follow their contents (see its getters).
	 */
	@Override
	public int getAmount() { return result.surcharge; }

	@Override
	public String getCurrency() { return result.currencyCode; }

	@Override
	public String getResponseText() { return result.getResponseText(); }

	@Override
	public String getTraceNumber() { return ""; }

	@Override
	public String getReference() { return result.merchantId; }

	@Override
	public CardKind getCardKind() { return result.cardBrand; }

	@Override
	public String getCardholderName() { return ""; }

	@Override
	public String getApplicationLabel() { return ""; }

	@Override
	public INumber getCashbackAmount() { return hundredths(result.cashback); }

	@Override
	public INumber getTipAmount() { return hundredths(result.tipAmount); }

	/**
	 * Formats the same surcharge value that getAmount returns, so 12345 prints as 123.45.
	 */
	@Override
	public String getFormattedTotal() { return hundredths(result.surcharge).toStringFormatted("0.00"); }

	@Override
	public String getDccCurrency() { return ""; }

	/**
	 * DCC values are fixed here: zero rate and amount, with an empty currency and margin.
	 */
	@Override
	public INumber getExchangeRate() { return TNumbersFactory.ZERO; }

	@Override
	public INumber getDccAmount() { return TNumbersFactory.ZERO; }

	@Override
	public String getDccMargin() { return ""; }

	@Override
	public String getSignatureText() { return ""; }

	@Override
	public String getTerminalTypeName() { return "UPOS ETF"; }

	@Override
	public String getAid() { return ""; }

	@Override
	public String getTvr() { return ""; }

	@Override
	public String getTsi() { return ""; }

	@Override
	public String getCryptogram() { return ""; }

	@Override
	public CardReadMode getReadMode() { return CardReadMode.UNKNOWN; }

	@Override
	public String getPromotionText() { return ""; }

	@Override
	public String getLoyaltyText() { return ""; }

	@Override
	public String getHeaderText() { return ""; }

	@Override
	public String getFooterText() { return ""; }

	@Override
	public String getAdditionalText() { return ""; }
}
