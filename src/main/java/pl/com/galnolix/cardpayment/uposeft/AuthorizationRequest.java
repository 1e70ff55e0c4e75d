package pl.com.galnolix.cardpayment.uposeft;

/**
 * What the terminal needs before it authorizes: a code from the call centre at the given phone
 * number, the manager's password, the commercial code.
 */
class AuthorizationRequest {

	private final boolean callCenterRequired;
	private final String phoneNumber;
	private final boolean managerPasswordRequired;
	private final boolean commercialCodeRequired;

	AuthorizationRequest(boolean pCallCenterRequired, String pPhoneNumber, boolean pManagerPasswordRequired, boolean pCommercialCodeRequired) {
		callCenterRequired = pCallCenterRequired;
		phoneNumber = pPhoneNumber;
		managerPasswordRequired = pManagerPasswordRequired;
		commercialCodeRequired = pCommercialCodeRequired;
	}

	boolean isCallCenterRequired() { return callCenterRequired; }
	String getPhoneNumber() { return phoneNumber; }
	boolean isManagerPasswordRequired() { return managerPasswordRequired; }
	boolean isCommercialCodeRequired() { return commercialCodeRequired; }
}
