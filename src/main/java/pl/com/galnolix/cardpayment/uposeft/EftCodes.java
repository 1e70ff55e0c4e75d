package pl.com.galnolix.cardpayment.uposeft;

/**
 * Codes the native library writes into TransactionResult: each is the ordinal of its enum. A code
 * out of range gives the error, no-reversal, no-verification or unknown-brand value, never null.
 */
class EftCodes {

	private static final String[] RESULT_DESCRIPTIONS = { "Transakcja wykonana", "Błąd terminala - transakcja nieudana" };

	private static <E extends Enum<E>> E of(E[] pValues, int pCode, E pOther) {
		return pCode >= 0 && pCode < pValues.length ? pValues[pCode] : pOther;
	}

	static ResultCode toResultCode(int pCode) {
		return of(ResultCode.values(), pCode, ResultCode.eEFTClientAPI_RC_Error);
	}

	static String describeResultCode(int pCode) {
		return RESULT_DESCRIPTIONS[toResultCode(pCode).ordinal()];
	}

	static ReversalReason toReversalReason(int pCode) {
		return of(ReversalReason.values(), pCode, ReversalReason.eEFTClientAPI_NRR_None);
	}

	static CardholderVerification toVerificationMethod(int pCode) {
		return of(CardholderVerification.values(), pCode, CardholderVerification.eEFTClientAPI_CHV_None);
	}

	static CardBrand toCardBrand(int pCode) {
		return of(CardBrand.values(), pCode, CardBrand.eEFTClientAPI_CB_Unknown);
	}
}
