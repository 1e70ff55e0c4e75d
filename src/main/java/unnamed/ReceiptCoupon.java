package unnamed;

/** Kupon paragonu: numer pozycji kuponu i jego kod. */
public interface ReceiptCoupon {

    String getNumber();

    String getCode();
}
