/*
 * Holds the outcome of one sale or refund. sale2 or refund2 creates it with defaults and presets
 * the terminal id, batch number, merchant id and card brand before the native call, and the
 * EftResult getters read the fields afterwards. Integer codes for result, reversal reason,
 * verification method and card brand are translated through EftCodes on each call. getReceipt
 * wraps this object in a new TransactionReceipt each time it is called.
 */
package pl.com.galnolix.cardpayment.uposeft;

import unnamed.CardKind;
import unnamed.ReceiptData;

// Passed to the native sale/refund calls, which fill in the result fields.
class TransactionResult implements EftResult {

	private int resultCode;
	private String responseText;
	int authAmount;
	int cashback;
	int tipAmount;
	int surcharge;
	private String dccInfo;
	final TUposEft terminal;          // obiekt, który połączony jest z danym rezultatem
	private String panMask;
	private String cardExpiry;
	private String cardHolder;
	private String merchantName;
	private String merchantAddress;
	private String terminalNumber;
	String cardNumber;
	String customerText;
	String supplementalText;
	String transactionDate;
	String printedReceipt;
	private String transactionId;
	private String operatorText;
	String errorText;
	
	int batchNo;
	
	String currencyCode;
	int terminalId;
	
	String approvalText;
	private String authCode;
	private int cvmMethod;
	String pinStatus;
	private String rawResponse;
	private String traceNumber;
	private String transactionTime;
	
	String merchantId;
	private int cardBrandCode;
	CardKind cardBrand;
	private int acquirerCode;
	private int approved;
	String signatureFlag;
	private int shiftNumber;
	private String retrievalReference;
	private int cardTypeCode;
	private int flags;
	int lastStatus;
	
	TransactionType operationHandler;
	
	TransactionResult(TUposEft pTerminal, TransactionType pOperationHandler) {
		// Each String field starts as an empty string and each numeric code as zero, except
		// terminalId and batchNo, which start at -1 until set; cardBrand starts null.
		resultCode  = 0;
		approved = 0;
		acquirerCode = 0;
		terminal = pTerminal;          // obiekt, który połączony jest z danym rezultatem
		rawResponse = "";
		transactionDate = "";
		transactionTime = "";
		panMask = "";
		cardExpiry = "";
		cardHolder = "";
		merchantName = "";
		merchantAddress = "";
		
		terminalNumber = "";
		cardNumber = "";
		authCode = "";
		printedReceipt = "";
		
		// receiptText is declared near the end of the class but is set here like the others;
		// getCardNumber returns it.
		receiptText = "";
		signatureFlag = "";
		shiftNumber = 0;
		currencyCode = "";
		
		retrievalReference = "";
		traceNumber = "";
		cvmMethod = 0;
		
		errorText = "";
		
		responseText = "";
		authAmount = 0;
		cashback = 0;
		
		tipAmount = 0;
		surcharge = 0;
		dccInfo = "";
		cardTypeCode = 0;
		cardBrandCode = 0;
		
		flags = 0;
		lastStatus = 0;
		pinStatus = "";
		operatorText = "";
		customerText = "";
		supplementalText = "";
		transactionId = "";
		approvalText = "";
		terminalId = -1;
		batchNo = -1;
		merchantId = "";
		cardBrand = null;
		
		// Stores the operation type chosen by the caller: sale in sale2, refund in refund2.
		operationHandler = pOperationHandler;
	}

	void setTerminalId(int pTerminalId) { terminalId = pTerminalId; }
	void setBatchNo(int pBatchNo) { batchNo = pBatchNo; }
	void setMerchantId(String pMerchId) { merchantId = pMerchId; }
	void setCardBrand(CardKind pCardBrand) { cardBrand = pCardBrand; }

	// EftResult
	@Override
	public ResultCode getResultCode() {
		// Mapping of the raw code is left to EftCodes; the same raw value also feeds
		// getResultDescription.
		return EftCodes.toResultCode(resultCode);
	}

	@Override
	public String getResultDescription() {
		return EftCodes.describeResultCode(resultCode);
	}

	@Override
	public boolean isApproved() {
		// Only exactly 1 counts as approved; the initial 0 and any other value read as declined.
		return approved == 1;
	}

	@Override
	public ReversalReason getReversalReason() {
		return EftCodes.toReversalReason(acquirerCode);
	}

	@Override
	public String getCardName() {
		return printedReceipt;
	}

	@Override
	public String getCardNumber() {
		return receiptText;
	}

	@Override
	public CardholderVerification getVerificationMethod() {
		return EftCodes.toVerificationMethod(cvmMethod);
	}

	@Override
	public int getTransactionNumber() {
		return authAmount;
	}

	@Override
	public CardBrand getCardBrand() {
		return EftCodes.toCardBrand(cardBrandCode);
	}

	@Override
	public String getAuthorizationCode() {
		return pinStatus;
	}

	@Override
	public String getDeclineReason() {
		return transactionId;
	}

	@Override
	public String getResponseText() {
		return approvalText;
	}

	private String receiptText;

	@Override
	public ReceiptData getReceipt() {
		// A new TransactionReceipt is built per call, so each printout in UposEftSession gets a
		// separate object over this same result.
		return new TransactionReceipt(this);
	}

}
