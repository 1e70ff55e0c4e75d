package unnamed;

/** Płatność sesji lojalnościowej: kupon przyjęty na sprzedaży. */
public class PaymentRecord {

    final ReceiptCoupon coupon;

    PaymentRecord(ReceiptCoupon coupon) {
        this.coupon = coupon;
    }
}
