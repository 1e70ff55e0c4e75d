/*
 * Four accept and cancel actions, for TELEKOD and prepaid operations.
 */
package unnamed;

public enum TelecomAction {

	ACCEPT_TELEKOD, ACCEPT_PREPAID, CANCEL_TELEKOD, CANCEL_PREPAID

}
