package unnamed;

/** Kupon wydany z reguły promocji z jego wpisem reguły; pusty, gdy reguła kuponu nie daje. */
public class CouponResult {

    private final RuleData ruleData;
    private final ReceiptCoupon coupon;

    public CouponResult() {
        this(null, null);
    }

    public CouponResult(RuleData ruleData, ReceiptCoupon coupon) {
        this.ruleData = ruleData;
        this.coupon = coupon;
    }

    /** Wydany kupon; null, gdy reguła kuponu nie dała. */
    public ReceiptCoupon getCoupon() {
        return coupon;
    }
}
