/*
 * Static helpers that build coupon receipt lines and issued coupons; the private constructor
 * prevents instances.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Tworzy pozycję paragonu kuponu i kupon wydawany z reguły promocji. */
final class ReceiptLineFactory {

    private ReceiptLineFactory() {
    }

    static ReceiptLine4 createLine(int account, String name, String number, DateValue fromDate, DateValue toDate, int type) {
        return new ReceiptLine4(account, name, number, fromDate, toDate, type);
    }

    static ReceiptCoupon createCoupon(CouponType type, INumber value, String code, String description, String printerName,
            ReceiptLine4 line) {
        // The ReceiptCoupon returned is an IssuedCoupon that keeps the line it was issued for.
        return new IssuedCoupon(type, value, code, description, printerName, line);
    }
}
