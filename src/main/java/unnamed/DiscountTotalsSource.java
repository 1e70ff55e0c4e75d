package unnamed;

/** Kupony paragonu: wydane (o) i użyte (n). */
public interface DiscountTotalsSource {

    ReceiptCoupon[] o();

    ReceiptCoupon[] n();
}
