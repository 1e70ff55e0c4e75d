package unnamed;

import java.util.ArrayList;

/** Reguły rabatowe z jednej odpowiedzi serwisu PC-Loyalty. */
public class RuleBatch extends ArrayList<RuleRef> {

    RuleBatch(JsonObject answer) {
        for (JsonObject rule : answer.getObjects("rules")) {
            add(new RuleRef(rule));
        }
    }
}
