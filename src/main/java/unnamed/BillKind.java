/*
 * Lists the two bill kinds, BILL and PREPAID, as plain constants with no attached data.
 */
package unnamed;

public enum BillKind {

	BILL, PREPAID
}
