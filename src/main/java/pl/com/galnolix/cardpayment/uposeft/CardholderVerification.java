/*
 * Verification methods indexed by native code; EftCodes maps an out-of-range code to None.
 */
package pl.com.galnolix.cardpayment.uposeft;

enum CardholderVerification {
	eEFTClientAPI_CHV_None,
	eEFTClientAPI_CHV_PIN,
	eEFTClientAPI_CHV_PIN_Identity,
	eEFTClientAPI_CHV_PIN_Signature,
	eEFTClientAPI_CHV_PIN_Signature_Identity,
	eEFTClientAPI_CHV_Signature,
	eEFTClientAPI_CHV_Signature_Identity
}
