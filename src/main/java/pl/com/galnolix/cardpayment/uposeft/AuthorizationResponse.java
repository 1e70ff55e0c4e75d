package pl.com.galnolix.cardpayment.uposeft;

/**
 * The operator's answer to an authorization request. The terminal authorizes with the call centre
 * code unless the answer is cancelled.
 */
interface AuthorizationResponse {
	boolean isCancelled();
	String getCallCenterCode();
}
