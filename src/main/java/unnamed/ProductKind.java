/*
 * Two product kinds, prepaid and bill, as plain constants.
 */
package unnamed;

public enum ProductKind {

	sp_Prepaid, sp_Bill;

}
