/*
 * Exposes the fields of a ReceiptHandler as ReceiptData, reading them at each getter call rather
 * than copying them in the constructor, so later changes to the handler show through. Merchant,
 * terminal, card, authorisation, amount, currency and response values are passed straight through,
 * while the operation symbol and expiry date are derived from raw handler fields. Values the
 * handler does not supply are constants: zero amounts for cashback, tip and DCC, empty texts, -1
 * sequence and system numbers, and a null reference and card kind.
 */
package pl.com.galnolix.cardpayment.uposeft;

import java.util.Calendar;
import java.util.GregorianCalendar;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

import unnamed.CardKind;
import unnamed.ReceiptData;
import unnamed.CardReadMode;

class ResultReceipt implements ReceiptData {

	final ReceiptHandler result;

	ResultReceipt(ReceiptHandler pResult) {
		result = pResult;
	}
	
	@Override
	public String getOperationSymbol() {
		// Maps the numeric transaction type: 1 gives "S", 2 gives "R", and any other value gives
		// "?".
		switch(result.transactionType) {
		case 1:
			return "S";
		case 2:
			return "R";
		default:
			return "?";
		
		}
	}

	@Override
	public GregorianCalendar getTransactionDate() {
		// Uses the moment of the call, not a time from the handler, so two calls return different
		// instants.
		return new GregorianCalendar();
	}

	@Override
	public String getMerchantName() {
		return result.merchantName;
	}

	@Override
	public String getMerchantAddress() {
		return result.merchantAddress;
	}

	@Override
	public int getTerminalNumber() {
		return result.terminalNumber;
	}

	@Override
	public int getMerchantNumber() {
		return result.merchantNumber;
	}

	@Override
	public int getTransactionNumber() {
		return result.transactionNumber;
	}

	@Override
	public String getCardNumber() {
		return result.cardNumber;
	}

	@Override
	public String getCardName() {
		return result.cardName;
	}

	@Override
	public String getAuthorizationCode() {
		return result.authorizationCode;
	}

	@Override
	public String getApplicationId() {
		return result.applicationId;
	}

	@Override
	public GregorianCalendar getExpiryDate() {
		try {
			// expiry is given as YYMM; the result is the last day of that month
			String lYYString = result.expiryDate.substring(0,2);
			String lMMString = result.expiryDate.substring(2,4);
			// Calendar months are zero-based, so MM "02" becomes index 1; this first-of-month
			// calendar only supplies getActualMaximum, e.g. 30 for MM "04".
			GregorianCalendar lTemp = new GregorianCalendar(2000+Integer.valueOf(lYYString), Integer.valueOf(lMMString)-1, 1);
			GregorianCalendar lCal = new GregorianCalendar(2000+Integer.valueOf(lYYString), Integer.valueOf(lMMString)-1, lTemp.getActualMaximum(Calendar.DAY_OF_MONTH));

			return lCal;
		} catch (Throwable pEx) {
			return null;
		}
	}

	@Override
	public int getAmount() {
		return result.amount;
	}

	@Override
	public String getCurrency() {
		return result.currency;
	}

	@Override
	public String getResponseText() {
		return result.responseText;
	}

	@Override
	public String getTraceNumber() {
		return String.valueOf(result.traceNumber);
	}

	@Override
	public String getCardholderName() {
		return "";
	}

	@Override
	public String getApplicationLabel() {
		return "";
	}

	@Override
	public int getSequenceNumber() {
		// Both numbers are -1 because no such values are read from the handler.
		return -1;
	}

	@Override
	public int getSystemNumber() {
		return -1;
	}

	@Override
	public String getReference() {
		return null;
	}

	@Override
	public CardKind getCardKind() {
		return null;
	}

	@Override
	public INumber getCashbackAmount() {		
		return TNumbersFactory.ZERO;
	}

	@Override
	public INumber getTipAmount() {
		return TNumbersFactory.ZERO;
	}

	@Override
	public String getFormattedTotal() {
		// Always the formatted zero with two decimals, independent of the handler's amount.
		return TNumbersFactory.ZERO.toStringFormatted("0.00");
	}

	@Override
	public String getDccCurrency() {
		return "";
	}

	@Override
	public INumber getExchangeRate() {
		return TNumbersFactory.ZERO;
	}

	@Override
	public INumber getDccAmount() {
		return TNumbersFactory.ZERO;
	}

	@Override
	public String getDccMargin() {
		return "";
	}

	@Override
	public String getSignatureText() {
		return "";
	}

	@Override
	public String getTerminalTypeName() {
		return "UPOS ETF";
	}

	@Override
	public String getAid() {
		return "";
	}

	@Override
	public String getTvr() {
		return "";
	}

	@Override
	public String getTsi() {
		return "";
	}

	@Override
	public String getCryptogram() {
		return "";
	}

	@Override
	public CardReadMode getReadMode() {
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
