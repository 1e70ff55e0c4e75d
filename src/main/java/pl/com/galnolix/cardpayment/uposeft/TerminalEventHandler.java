package pl.com.galnolix.cardpayment.uposeft;

/**
 * Questions the native library asks during a transaction, passed to the terminal's listener.
 */
class TerminalEventHandler {

	final TUposEft terminal;

	TerminalEventHandler(TUposEft pTerminal) {
		terminal = pTerminal;
	}

	boolean confirmSignature() {
		return terminal.listener.confirmSignature();
	}

	AuthorizationResponse requestAuthorization(boolean pCallCenterRequired, String pPhoneNumber, boolean pManagerPasswordRequired, boolean pCommercialCodeRequired) {
		return terminal.listener.requestAuthorization(new AuthorizationRequest(pCallCenterRequired, pPhoneNumber, pManagerPasswordRequired, pCommercialCodeRequired));
	}
}
