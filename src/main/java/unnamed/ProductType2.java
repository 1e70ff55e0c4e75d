/*
 * Sale kinds returned by PaymentSession.getSaleKind: prepaid or bill.
 */
package unnamed;

public enum ProductType2 {

	st_Prepaid, st_Bill
}
