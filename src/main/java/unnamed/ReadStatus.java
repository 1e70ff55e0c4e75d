/*
 * Status values accepted by RuleData.setStatus: OK and NOTIFY_READ.
 */
package unnamed;

public enum ReadStatus {
	
		OK,
		NOTIFY_READ;
}
