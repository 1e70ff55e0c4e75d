/*
 * Groups DiscountResult2 arrays by category: setRules takes three arrays at once, while six
 * getters expose categories, alongside an enabled flag.
 */
package unnamed;

public interface RuleSet {
    void setRules(DiscountResult2[] allowed, DiscountResult2[] blocked, DiscountResult2[] limits);

    boolean isEnabled();

    DiscountResult2[] getAllowed();
    DiscountResult2[] getBlocked();
    DiscountResult2[] getRebates();

    DiscountResult2[] getCoupons();

    DiscountResult2[] getRanges();

    DiscountResult2[] getSpecial();
}
