package unnamed;

import java.util.ArrayList;

/** Odbiorca informacji o regułach zaimportowanych jako niepełne. */
public interface RuleListener {

    void onIncompleteRules(ArrayList<ImportedRule> rules);
}
