package pl.com.galnolix.cardpayment.uposeft;

/**
 * Whether the terminal completed the transaction (approved or declined) or failed on the way.
 */
enum ResultCode {
	eEFTClientAPI_RC_Success, eEFTClientAPI_RC_Error
}
