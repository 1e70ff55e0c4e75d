package unnamed;

/** Rodzaj kuponu wydawanego z reguły: kupon rabatowy albo bon. */
public enum CouponType {
    kupon,
    bon
}
