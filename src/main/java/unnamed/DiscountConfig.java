/*
 * Groups a discount's header, item group, conditions, limits and option list behind getters.
 */
package unnamed;

public interface DiscountConfig {
    Labeled getHeader();

    ItemGroup getItemGroup();
    RuleSet getConditions();

    RuleHolder getLimits();
    LabeledList getOptions();
}
