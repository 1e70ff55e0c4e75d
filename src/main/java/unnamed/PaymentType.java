/*
 * Five payment categories that a BillItem can carry, including UNKNOW.
 */
package unnamed;

public enum PaymentType {

	  UNKNOW, BILL, BANK_ACCOUNT_NUMBER, ENERGY, PAYSAFECARD;

}
