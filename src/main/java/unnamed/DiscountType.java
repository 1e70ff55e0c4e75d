/*
 * Maps the stored codes 0, 1 and 2 to no discount, a rate discount and a value discount.
 */
package unnamed;

/** Rodzaj rabatu pozycji paragonu (kolumna DiscountType). Kod nieznany daje dt0_None. */
public enum DiscountType {
    dt0_None(0),
    dt1_Rate(1),
    dt2_Value(2);

    private final int code;

    DiscountType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static DiscountType fromValue(Integer code) {
        for (DiscountType type : values()) {
            // A null code never matches, because the null check sits inside the loop, so it also
            // yields dt0_None.
            if (code != null && type.code == code.intValue()) {
                return type;
            }
        }
        return dt0_None;
    }
}
