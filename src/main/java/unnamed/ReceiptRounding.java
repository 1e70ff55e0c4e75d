/*
 * Three receipt rounding constants, NO, GR10 and ZL1, with no fields.
 */
package unnamed;

public enum ReceiptRounding {
    NO,
    GR10,
    ZL1;
}
