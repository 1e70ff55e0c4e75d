/*
 * Wraps a PromotionRule row and answers the PromotionRule getters straight from its columns,
 * turning missing integers into 0 and keeping missing decimals as null. loadAll reads every rule
 * on one connection and, for each rule, loads its items by Ordinal, its parameters by ParamKey and
 * its key sets. The connection is closed even when a query fails. The factory method of builds a
 * rule from records already in memory, which leaves all four key sets empty. Items are inner
 * objects, so their keys follow the owning rule's ByItemCode column.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Reguła promocji z bazy programu: wiersz tabeli PromotionRule z jej towarami (PromotionRuleItem),
 * parametrami (PromotionRuleParam) i zbiorami kluczy filtrów towarów (PromotionRuleKey). Znaczenie pól opisuje PromotionRule.
 */
public class StoredRule implements PromotionRule {

    private final DataRecord row;
    private final ArrayList<RuleItem> items = new ArrayList<>();
    private final ArrayList<ReceiptLine3> flags = new ArrayList<>();
    /** Zbiory kluczy filtrów towarów: 1 towary warunku, 2 rabatowane, 3 nazwy warunku, 4 nazwy rabatowanych. */
    private final HashSet[] keySets = { new HashSet(), new HashSet(), new HashSet(), new HashSet() };

    StoredRule(DataRecord row) {
        this.row = row;
    }

    /** Wszystkie reguły z bazy w kolejności identyfikatorów. */
    public static StoredRule[] loadAll(DbConnectionSource database) {
        ArrayList rules = new ArrayList();
        DbConnection cn = database.openConnection();
        try {
            // The rule query takes no parameters, so a null list is passed.
            for (DataRecord row : ProductCatalog.rows(cn, "SELECT * FROM PromotionRule ORDER BY RuleId", null)) {
                StoredRule rule = new StoredRule(row);
                // One RuleId parameter list serves all three child queries of this rule.
                List key = ParamPair.createList();
                key.add(ParamPair.of("RuleId", row.getInteger("RuleId")));
                for (DataRecord item : ProductCatalog.rows(cn, "SELECT * FROM PromotionRuleItem WHERE RuleId = :RuleId ORDER BY Ordinal", key)) {
                    // rule.new binds the item to this rule, whose ByItemCode then decides the
                    // item's key.
                    rule.items.add(rule.new Item(item));
                }
                for (DataRecord param : ProductCatalog.rows(cn, "SELECT * FROM PromotionRuleParam WHERE RuleId = :RuleId ORDER BY ParamKey", key)) {
                    rule.flags.add(new Param(param));
                }
                for (DataRecord set : ProductCatalog.rows(cn, "SELECT * FROM PromotionRuleKey WHERE RuleId = :RuleId", key)) {
                    // KeySet values 1 to 4 pick the set at index value minus one, and any other
                    // value throws ArrayIndexOutOfBoundsException. A key repeated within one set
                    // is kept once.
                    rule.keySets[set.getInteger("KeySet").intValue() - 1].add(set.getString("Key"));
                }
                rules.add(rule);
            }
        } finally {
            cn.close();
        }
        // The array follows RuleId order and is empty when the table has no rules.
        return (StoredRule[]) rules.toArray(new StoredRule[0]);
    }

    /** Reguła z wierszy w pamięci (reguła sesji karty w serwisie lojalnościowym). */
    static StoredRule of(DataRecord row, List<DataRecord> items, List<DataRecord> params) {
        StoredRule rule = new StoredRule(row);
        for (DataRecord item : items) {
            rule.items.add(rule.new Item(item));
        }
        for (DataRecord param : params) {
            rule.flags.add(new Param(param));
        }
        return rule;
    }

    /**
     * A missing decimal stays null rather than zero, so callers must tell a missing threshold or
     * limit from zero.
     */
    private static INumber number(DataRecord record, String name) {
        BigDecimal value = record.getBigDecimal(name);
        return value == null ? null : TNumbersFactory.createNumber(value);
    }

    /**
     * A missing integer column reads as 0, so an unset ByItemCode means by product and an unset
     * PackSize is zero.
     */
    private int integer(String name) {
        Integer value = row.getInteger(name);
        return value == null ? 0 : value.intValue();
    }

    private DateValue date(String name) {
        // The raw column is cast to java.util.Date, so a value of another type throws
        // ClassCastException.
        return DateUtils.toDateValue((Date) row.getValue(name));
    }

    public Currency getId() {
        // RuleId is unboxed without a null check, so a null RuleId throws NullPointerException.
        return new Currency(row.getInteger("RuleId").intValue());
    }

    public String getName() {
        return row.getString("Name");
    }

    public String getCode() {
        return row.getString("Code");
    }

    public String getCaption() {
        return row.getString("Caption");
    }

    public String getDescription() {
        return row.getString("Description");
    }

    public DateValue getFromDate() {
        return date("FromDate");
    }

    public DateValue getToDate() {
        return date("ToDate");
    }

    public RuleType getRuleType() {
        // The stored text must match a RuleType constant name exactly: an unknown name throws
        // IllegalArgumentException, and null throws NullPointerException.
        return RuleType.valueOf(row.getString("RuleType"));
    }

    public int getType() {
        return integer("Type");
    }

    public int getMode() {
        return integer("Mode");
    }

    public int getDiscountType() {
        return integer("DiscountType");
    }

    public int getCompensationMode() {
        return integer("CompensationMode");
    }

    public int getGroupingMode() {
        return integer("GroupingMode");
    }

    public int getRoundingMode() {
        return integer("RoundingMode");
    }

    public ArrayList<RuleItem> getRuleItems() {
        // The live list is returned, so a caller's changes alter this rule; the flags and key set
        // getters behave the same way.
        return items;
    }

    public List<ReceiptLine3> getFlags() {
        return flags;
    }

    public HashSet getConditionItems() {
        return keySets[0];
    }

    public HashSet getDiscountItems() {
        return keySets[1];
    }

    public HashSet getConditionNames() {
        return keySets[2];
    }

    public HashSet getDiscountNames() {
        return keySets[3];
    }

    public Collection<String> getItemCodes() {
        // Gives one code per item in list order, keeping duplicates, unlike the key sets. Each
        // code is the item code when ByItemCode is 1, otherwise the code of the item's product
        // Currency.
        ArrayList<String> codes = new ArrayList<>();
        for (RuleItem item : items) {
            codes.add(isByItemCode() ? item.getItemCode() : item.getAmount().getCode());
        }
        return codes;
    }

    public boolean isByItemCode() {
        // Only the value 1 selects item codes; null or any other number means by product.
        return integer("ByItemCode") == 1;
    }

    public INumber getThreshold() {
        return number(row, "Threshold");
    }

    public INumber getUnitValue() {
        return number(row, "UnitValue");
    }

    public INumber getAmount() {
        return number(row, "Amount");
    }

    public INumber getQuantity() {
        return number(row, "Quantity");
    }

    public INumber getValue() {
        return number(row, "Value");
    }

    public INumber getMinValue() {
        return number(row, "MinValue");
    }

    public INumber getMaxValue() {
        return number(row, "MaxValue");
    }

    public INumber getRuleValue() {
        return number(row, "RuleValue");
    }

    public INumber getValueDivisor() {
        return number(row, "ValueDivisor");
    }

    public INumber getMinimumAmount() {
        return number(row, "MinimumAmount");
    }

    public String getPointsLimit() {
        return row.getString("PointsLimit");
    }

    public String getPointsSettings() {
        return row.getString("PointsSettings");
    }

    public String getStepText() {
        return row.getString("StepText");
    }

    public INumber getPackDiscount() {
        return number(row, "PackDiscount");
    }

    public INumber getExtendedPackBonus() {
        return number(row, "ExtendedPackBonus");
    }

    public int getPackSize() {
        return integer("PackSize");
    }

    public int getExtendedPackSize() {
        return integer("ExtendedPackSize");
    }

    public int getLimitNumber() {
        return integer("LimitNumber");
    }

    public INumber getMinDocumentAmount() {
        return number(row, "MinDocumentAmount");
    }

    public INumber getMaxDocumentAmount() {
        return number(row, "MaxDocumentAmount");
    }

    public INumber getMinItemsAmount() {
        return number(row, "MinItemsAmount");
    }

    /** Towar reguły (wiersz PromotionRuleItem). */
    private class Item implements RuleItem {

        private final DataRecord row;

        Item(DataRecord row) {
            this.row = row;
        }

        public String getItemCode() {
            return row.getString("ItemCode");
        }

        public String getKey() {
            // Reads ByItemCode from the owning rule's row, not from this item's row, the same
            // choice getItemCodes makes.
            return isByItemCode() ? getItemCode() : getAmount().getCode();
        }

        public Currency getAmount() {
            Integer productId = row.getInteger("ProductId");
            // A missing ProductId gives Currency 0 rather than null, so getKey never fails on it.
            return new Currency(productId == null ? 0 : productId.intValue());
        }

        public int getKind() {
            // A missing Kind reads as 0.
            Integer kind = row.getInteger("Kind");
            return kind == null ? 0 : kind.intValue();
        }

        public INumber getRate() {
            return number(row, "Rate");
        }

        public INumber getUnitSize() {
            return number(row, "UnitSize");
        }

        public INumber getDiscountLevel() {
            return number(row, "DiscountLevel");
        }

        public INumber getQuantityLimit() {
            return number(row, "QuantityLimit");
        }

        public INumber getPercentLimit() {
            return number(row, "PercentLimit");
        }
    }

    /** Parametr reguły (wiersz PromotionRuleParam). */
    private static class Param implements ReceiptLine3 {

        private final DataRecord row;

        Param(DataRecord row) {
            this.row = row;
        }

        public int getKey() {
            // ParamKey is unboxed without a null check, so a null key throws NullPointerException.
            return row.getInteger("ParamKey").intValue();
        }

        public int getValue() {
            // A missing IntValue reads as 0, while a missing Number stays null through the shared
            // helper.
            Integer value = row.getInteger("IntValue");
            return value == null ? 0 : value.intValue();
        }

        public String getText() {
            return row.getString("Text");
        }

        public INumber getNumber() {
            return number(row, "Number");
        }
    }
}
