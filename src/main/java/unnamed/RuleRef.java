package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Reguła rabatowa z serwisu PC-Loyalty (JSON): id, type (RuleType), name, code, modified
 * (yyyy-MM-dd HH:mm:ss), rule (kolumny PromotionRule), items (code towaru i kolumny PromotionRuleItem),
 * params (wiersze PromotionRuleParam), images (nazwy obrazków).
 */
public class RuleRef {

    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final JsonObject json;

    RuleRef(JsonObject json) {
        this.json = json;
    }

    public JsonObject getJson() {
        return json;
    }

    public DateValue getModifiedDate() {
        try {
            return new DateValue(new SimpleDateFormat(DATE_FORMAT).parse(json.getString("modified")));
        } catch (ParseException e) {
            throw new DataException("Zła data reguły " + json.getString("id") + ": " + json.getString("modified"), e);
        }
    }
}
