/*
 * Group of rule options with an active flag, a limit and an integer priority.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

public interface RuleGroup {
    RuleOptions[] getOptions();

    boolean isActive();

    INumber getLimit();

    int getPriority();
}
