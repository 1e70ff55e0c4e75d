/*
 * Discount type constants implementing the DiscountTypeTag marker, so they fit
 * Transaction.addTypedDiscount.
 */
package unnamed;

public enum DiscountType2 implements DiscountTypeTag {
    RABAT_PROCENTOWY_NA_POZYCJE,
    RABAT_PROCENTOWY_NA_CALY_PARAGON,
    RABAT_KONTRAHENTA,
    RABAT_PROCENTOWY_Z_KARTOTEKI_TOWARU,
    RABAT_KWOTOWY_NA_CALY_PARAGON,
    RABAT_KWOTOWY_KUPONOWY,
    NOT_DEFINED;
}
