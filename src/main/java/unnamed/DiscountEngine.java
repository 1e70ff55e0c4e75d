/*
 * Declares rule lookup by filter, id or rule types, a context setter, and applying, range applying
 * and reverting of rules, each given a full flag and a from/to pair.
 */
package unnamed;

import java.util.HashSet;
import java.util.List;

public interface DiscountEngine {
    void setContext(Signal ctx);

    List findRules(String filter, HashSet flags);

    PromotionRule[] getRules();

    PromotionRule[] getRulesById(Integer id);

    PromotionRule[] getRulesFor(RuleType[] types);

    void applyRules(boolean full, int from, int to);
    void applyRange(int from, int to);
    void revertRules(boolean full, int from, int to);
}
