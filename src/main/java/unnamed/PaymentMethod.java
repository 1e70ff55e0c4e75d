/*
 * Enumerates the seven payment methods a PaymentSession can be started with.
 */
package unnamed;

public enum PaymentMethod {
    sp_Cash, sp_Credit, sp_Card, sp_Check, sp_Coupon, sp_MoneyTransfer, sp_Other;
}
