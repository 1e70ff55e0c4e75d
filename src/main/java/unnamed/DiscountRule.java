/*
 * A single discount rule. It holds a Discount giving the value type and value, the items the rule
 * applies to, an optional label and points limit, and an applied amount set separately through its
 * setter.
 */
package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class DiscountRule {
    /**
     * Zero until set. For VALUE rules, zero or null means there is no amount to match, while RATE
     * rules read it without a null check.
     */
    private INumber appliedAmount = TNumbersFactory.ZERO;
    private Discount discountType = null;
    private String label = "";
    /**
     * The list passed in is kept as the same object, and applyDiscounts adds to it, removes from
     * it and clears it in place.
     */
    private ArrayList items = new ArrayList();
    private INumber limit = TNumbersFactory.createNumber(0);

    public DiscountRule(Discount discountType, ArrayList items) {
        this.discountType = discountType;
        this.items = items;
    }

    public DiscountRule(Discount discountType, ArrayList items, String label) {
        this.discountType = discountType;
        this.items = items;
        this.label = label;
    }

    public DiscountRule(Discount discountType, ArrayList items, INumber limit) {
        this.discountType = discountType;
        this.items = items;
        this.limit = limit;
    }

    public INumber getLimit() {
        return this.limit;
    }

    public Discount getDiscountType() {
        return this.discountType;
    }

    public ArrayList getItems() {
        return this.items;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public INumber getAppliedAmount() {
        return this.appliedAmount;
    }

    public void setAppliedAmount(INumber appliedAmount) {
        this.appliedAmount = appliedAmount;
    }

    public String getLabel() {
        return this.label;
    }
}
