package unnamed;

/** Kupon paragonu. */
public interface ReceiptCoupon {
}
