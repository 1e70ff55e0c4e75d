package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Kupon lub bon wydany z reguły promocji, do wydruku na drukarce kuponów. */
class IssuedCoupon implements ReceiptCoupon {

    final CouponType type;
    final INumber value;
    final String code;
    final String description;
    final String printerName;
    /** Pozycja paragonu kuponu; null, gdy nie udało się jej utworzyć. */
    final ReceiptLine4 line;

    IssuedCoupon(CouponType type, INumber value, String code, String description, String printerName, ReceiptLine4 line) {
        this.type = type;
        this.value = value;
        this.code = code;
        this.description = description;
        this.printerName = printerName;
        this.line = line;
    }

    /** Numer pozycji kuponu (kod reguły); pusty, gdy kupon nie ma pozycji. */
    public String getNumber() {
        return line == null ? "" : line.number;
    }

    public String getCode() {
        return code;
    }
}
