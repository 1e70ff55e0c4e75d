/*
 * Reversal reasons indexed by native code; an out-of-range code maps to None.
 */
package pl.com.galnolix.cardpayment.uposeft;

enum ReversalReason {
	eEFTClientAPI_NRR_None, eEFTClientAPI_NRR_Rev_ClientCancellation
}
