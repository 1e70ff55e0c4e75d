/*
 * Mutable answer that the cashier fills in before it is returned as the AuthorizationResponse.
 * Every code starts empty and the answer starts not cancelled.
 */
package pl.com.galnolix.cardpayment.uposeft;

/**
 * Codes the cashier entered for an authorization request.
 */
class OperatorAuthorization implements AuthorizationResponse {

	final UposEftSession session;
	private String callCenterCode = "";
	private String managerPassword = "";
	private String commercialCode = "";
	private boolean cancelled = false;

	OperatorAuthorization(UposEftSession pSession) {
		session = pSession;
	}

	void setCallCenterCode(String pCode) { callCenterCode = pCode; }
	void setManagerPassword(String pPassword) { managerPassword = pPassword; }
	void setCommercialCode(String pCode) { commercialCode = pCode; }
	/**
	 * A cancelled answer makes the demo terminal decline with no authorization and skip the call
	 * centre code.
	 */
	void setCancelled(boolean pCancelled) { cancelled = pCancelled; }

	@Override
	public boolean isCancelled() { return cancelled; }

	@Override
	public String getCallCenterCode() { return callCenterCode; }
}
