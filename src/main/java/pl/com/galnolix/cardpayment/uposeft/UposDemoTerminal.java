package pl.com.galnolix.cardpayment.uposeft;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

import unnamed.CardPaymentException;
import unnamed.PrintoutException;
import unnamed.ReceiptData;
import unnamed.ReceiptPrinter;
import unnamed.ReprintReceiptFrame;

/**
 * The program's demo terminal: no device and no library. It answers each sale and refund itself
 * from the amount's last two digits (grosze), as the native terminal does: 91 declined, 92
 * cancelled by the customer, 93 a terminal error after the receipt, 94 signature instead of PIN,
 * 95 authorization by the call centre; any other amount is approved with a PIN. On the way it
 * prints its receipt and asks for the signature through the listener. A sale carries the DCC amount
 * set before it, when the customer chose DCC. performOperation prints the day report of the
 * approved transactions since the last report and starts a new day.
 */
class UposDemoTerminal implements UposTerminal {

	static final int DECLINED = 91;
	static final int CANCELLED = 92;
	static final int FAILED = 93;
	static final int SIGNATURE = 94;
	static final int AUTHORIZATION = 95;

	private TerminalListener listener;
	private INumber dccAmount = null;
	private boolean useDccAmount = false;
	private int transactionNumber = 0;
	private int saleCount = 0;
	private int saleTotal = 0;
	private int refundCount = 0;
	private int refundTotal = 0;

	@Override
	public void setListener(TerminalListener pListener) {
		listener = pListener;
	}

	/**
	 * DCC data for the next sale: the amount in the card's currency and whether the customer chose it.
	 */
	void setDccData(INumber pDccAmount, boolean pUseDccAmount) {
		dccAmount = pDccAmount;
		useDccAmount = pUseDccAmount;
	}

	@Override
	public EftResult sale2(TransactionRequest pRequest) throws CardPaymentException {
		return run(pRequest, 1);
	}

	@Override
	public EftResult refund2(TransactionRequest pRequest) throws CardPaymentException {
		return run(pRequest, 2);
	}

	/**
	 * pType is the receipt's transaction type: 1 sale, 2 refund.
	 */
	private EftResult run(TransactionRequest pRequest, int pType) {
		int lAmount = pRequest.getAmount();
		int lCase = Math.abs(lAmount % 100);
		INumber lDccAmount = pType == 1 && useDccAmount && dccAmount != null && dccAmount.isPositive() ? dccAmount : null;
		setDccData(null, false);
		transactionNumber++;

		ReceiptHandler lHandler = new ReceiptHandler(null);
		lHandler.transactionType = pType;
		lHandler.merchantName = "TERMINAL DEMONSTRACYJNY";
		lHandler.terminalNumber = 1;
		lHandler.merchantNumber = 1;
		lHandler.transactionNumber = transactionNumber;
		lHandler.cardNumber = "************0002";
		lHandler.cardName = "VISA DEMO";
		lHandler.expiryDate = "3012";
		lHandler.amount = lAmount;
		lHandler.currency = "PLN";
		lHandler.traceNumber = transactionNumber;
		ReceiptData lReceipt = receipt(lHandler, lDccAmount);
		DemoResult lResult = new DemoResult(lHandler, lReceipt);

		if (lCase == CANCELLED)
			return lResult.decline(0, ReversalReason.eEFTClientAPI_NRR_Rev_ClientCancellation, "Transakcja anulowana przez klienta");
		if (lCase == DECLINED)
			return lResult.decline(transactionNumber, ReversalReason.eEFTClientAPI_NRR_None, "Odmowa - brak środków");
		lHandler.authorizationCode = String.format("%06d", (transactionNumber * 7919 + Math.abs(lAmount)) % 1000000);
		if (lCase == AUTHORIZATION) {
			AuthorizationResponse lAnswer = listener.requestAuthorization(new AuthorizationRequest(true, "22 000 00 00", true, true));
			if (lAnswer.isCancelled())
				return lResult.decline(transactionNumber, ReversalReason.eEFTClientAPI_NRR_None, "Brak autoryzacji");
			lHandler.authorizationCode = lAnswer.getCallCenterCode();
		}
		lResult.verification = lCase == SIGNATURE ? CardholderVerification.eEFTClientAPI_CHV_Signature : CardholderVerification.eEFTClientAPI_CHV_PIN;
		lHandler.responseText = "00 AKCEPTACJA";
		listener.printReceipt(new ReceiptRequest(lResult.verification, lReceipt));
		boolean lSigned = listener.confirmSignature();
		if (lCase == FAILED) {
			lResult.resultCode = ResultCode.eEFTClientAPI_RC_Error;
			lResult.transactionNumber = transactionNumber;
			return lResult;
		}
		if (!lSigned)
			return lResult.decline(transactionNumber, ReversalReason.eEFTClientAPI_NRR_None, "Podpis niezgodny");
		if (pType == 1) {
			saleCount++;
			saleTotal += lAmount;
		} else {
			refundCount++;
			refundTotal += lAmount;
		}
		lResult.approved = true;
		lResult.transactionNumber = transactionNumber;
		return lResult;
	}

	private static ReceiptData receipt(ReceiptHandler pHandler, INumber pDccAmount) {
		if (pDccAmount == null)
			return new ResultReceipt(pHandler);
		INumber lAmount = hundredths(pHandler.amount);
		return new ResultReceipt(pHandler) {
			@Override
			public INumber getDccAmount() {
				return pDccAmount;
			}

			@Override
			public INumber getExchangeRate() {
				return lAmount.divideStd(pDccAmount, 4);
			}
		};
	}

	private static String hundredths(int pAmount, String pFormat) {
		return hundredths(pAmount).toStringFormatted(pFormat);
	}

	private static INumber hundredths(int pAmount) {
		return TNumbersFactory.createNumber(pAmount).divideStd(TNumbersFactory.HUNDRED, 2);
	}

	@Override
	public void performOperation(ReceiptPrinter pPrinter, ReprintReceiptFrame pReprintReceiptFrame) throws CardPaymentException {
		String lReport = "RAPORT DOBOWY TERMINALA DEMONSTRACYJNEGO\n"
				+ "Sprzedaż: " + saleCount + ", " + hundredths(saleTotal, "0.00") + " PLN\n"
				+ "Zwroty: " + refundCount + ", " + hundredths(refundTotal, "0.00") + " PLN";
		try {
			pPrinter.announcePrintout(false, true, lReport);
		} catch (PrintoutException pEx) {
			throw new CardPaymentException("Błąd wydruku raportu terminala", pEx);
		}
		saleCount = 0;
		saleTotal = 0;
		refundCount = 0;
		refundTotal = 0;
	}

	/**
	 * A demo transaction's result: declined with a success code until approved or failed.
	 */
	private static class DemoResult implements EftResult {

		private final ReceiptHandler handler;
		private final ReceiptData receipt;
		boolean approved = false;
		ResultCode resultCode = ResultCode.eEFTClientAPI_RC_Success;
		ReversalReason reversalReason = ReversalReason.eEFTClientAPI_NRR_None;
		CardholderVerification verification = CardholderVerification.eEFTClientAPI_CHV_None;
		int transactionNumber = 0;
		String declineReason = "";

		DemoResult(ReceiptHandler pHandler, ReceiptData pReceipt) {
			handler = pHandler;
			receipt = pReceipt;
		}

		DemoResult decline(int pTransactionNumber, ReversalReason pReason, String pDeclineReason) {
			transactionNumber = pTransactionNumber;
			reversalReason = pReason;
			declineReason = pDeclineReason;
			handler.responseText = pDeclineReason;
			return this;
		}

		public boolean isApproved() { return approved; }
		public ResultCode getResultCode() { return resultCode; }
		public String getResultDescription() { return EftCodes.describeResultCode(resultCode.ordinal()); }
		public ReversalReason getReversalReason() { return reversalReason; }
		public String getCardName() { return handler.cardName; }
		public String getCardNumber() { return handler.cardNumber; }
		public CardholderVerification getVerificationMethod() { return verification; }
		public int getTransactionNumber() { return transactionNumber; }
		public CardBrand getCardBrand() { return CardBrand.eEFTClientAPI_CB_Visa; }
		public String getAuthorizationCode() { return approved ? handler.authorizationCode : ""; }
		public String getDeclineReason() { return declineReason; }
		public String getResponseText() { return handler.responseText; }
		public ReceiptData getReceipt() { return receipt; }
	}
}
