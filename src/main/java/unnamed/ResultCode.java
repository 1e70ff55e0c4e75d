/*
 * Status codes returned by DiscountResult2.getStatus, ranging from code and value errors to OK
 * variants.
 */
package unnamed;

public enum ResultCode {
    UNKOWN,
    WRONG_CODE,
    RULE_NOT_FIND,
    TRANSACTIONVALUE_IS_TOO_LOW,
    TRANSACTIONVALUE_IS_TOO_HIGH,
    NO_ITEMS_TO_DISCOUNT,
    OK,
    OK_NOT_FULL_USED;
}
