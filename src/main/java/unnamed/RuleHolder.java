/*
 * Holds one DiscountContextInfo rule that can be read and replaced.
 */
package unnamed;

public interface RuleHolder {
    DiscountContextInfo getRule();
    void setRule(DiscountContextInfo rule);
}
