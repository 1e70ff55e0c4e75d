/*
 * Card brands indexed by native code; EftCodes maps out-of-range codes to Unknown.
 */
package pl.com.galnolix.cardpayment.uposeft;

enum CardBrand {
	eEFTClientAPI_CB_Unknown, eEFTClientAPI_CB_Visa
}
