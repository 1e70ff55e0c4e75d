package unnamed;

import java.util.ArrayList;
import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Tworzy wpisy reguł promocji przy paragonie: wpisy pozycji (RuleLineEntry), wpisy reguły (RuleData)
 * i komunikat dla kasjera.
 */
public class DiscountEntryFactory {

    /**
     * Wpis pozycji index (UUID uuid): rola pozycji, rodzaj rabatu, rabat udzielony (applied), wartość
     * rabatu z reguły (value: kwota albo procent), ilość objęta regułą i kwota żądana.
     */
    public static RuleLineEntry create(int index, UUID uuid, DiscountKind2 kind, ValueType valueType, INumber applied, INumber value,
            INumber quantity, INumber requested) {
        return new RuleLineEntry(index, uuid, kind, valueType, applied, value, quantity, requested);
    }

    /** To samo co create (wpis pozycji). */
    public static RuleLineEntry createItemEntry(int index, UUID uuid, DiscountKind2 kind, ValueType valueType, INumber applied,
            INumber value, INumber quantity, INumber requested) {
        return create(index, uuid, kind, valueType, applied, value, quantity, requested);
    }

    /** To samo co create (wpis pozycji). */
    public static RuleLineEntry createLineEntry(int index, UUID uuid, DiscountKind2 kind, ValueType valueType, INumber applied,
            INumber value, INumber quantity, INumber requested) {
        return create(index, uuid, kind, valueType, applied, value, quantity, requested);
    }

    /**
     * Wpis reguły rule: rabat udzielony (applied) i żądany (requested), wspólny procent (rate, może być
     * null), punkty (total), rodzaj reguły, wpisy pozycji, liczba naliczeń i priorytet.
     */
    public static RuleData createEntry(PromotionRule rule, INumber applied, INumber requested, INumber rate, INumber total, RuleType type,
            ArrayList entries, int count, int priority) {
        RuleEntry entry = new RuleEntry(rule.getRuleId(), rule.getCode(), rule.getName(), type);
        entry.value = applied;
        entry.requested = requested;
        entry.rate = rate;
        entry.total = total;
        entry.minValue = rule.getMinValue();
        entry.maxValue = rule.getMaxValue();
        entry.entries = entries;
        entry.count = count;
        entry.priority = priority;
        return entry;
    }

    /** Jak createEntry, z liczbą wielopaków zwykłych i rozszerzonych. */
    public static RuleData createRuleEntry(PromotionRule rule, INumber applied, INumber requested, INumber rate, INumber total,
            RuleType type, ArrayList entries, int count, int priority, int packs, int extendedPacks) {
        RuleEntry entry = (RuleEntry) createEntry(rule, applied, requested, rate, total, type, entries, count, priority);
        entry.packs = packs;
        entry.extendedPacks = extendedPacks;
        return entry;
    }

    /**
     * Wpis kuponu o numerze number i kodzie code, wydanego z reguły ruleId o numerze typu typeNumber
     * (PromotionRule.getType()).
     */
    public static RuleData create(Currency ruleId, String number, String code, int typeNumber) {
        RuleEntry entry = new RuleEntry(ruleId, code, null, null);
        entry.number = number;
        entry.typeNumber = typeNumber;
        return entry;
    }

    /**
     * Wpis kuponu coupon (identyfikator couponId, wartość couponValue) zrealizowanego z reguły rule:
     * kwota wykorzystana (applied), żądana (requested) i procent (rate), wpisy pozycji.
     */
    public static RuleData create(PromotionRule rule, Currency couponId, DiscountValueType coupon, RuleType type, INumber applied,
            INumber requested, INumber rate, INumber couponValue, ArrayList entries) {
        RuleData data = createEntry(rule, applied, requested, rate, couponValue, type, entries, 1, 0);
        ((RuleEntry) data).couponId = couponId;
        ((RuleEntry) data).coupon = coupon;
        return data;
    }

    /**
     * Wpis kuponu coupon (identyfikator couponId, wartość couponValue) zrealizowanego bez reguły albo
     * z reguły o identyfikatorze ruleId, nazwie name i kodzie code: kwota wykorzystana, wpisy pozycji.
     */
    public static RuleData create(Currency ruleId, String name, String code, Currency couponId, DiscountValueType coupon, RuleType type,
            INumber applied, INumber couponValue, ArrayList entries) {
        RuleEntry entry = new RuleEntry(ruleId, code, name, type);
        entry.value = applied;
        entry.total = couponValue;
        entry.entries = entries;
        entry.count = 1;
        entry.couponId = couponId;
        entry.coupon = coupon;
        return entry;
    }

    /** Komunikat dla kasjera z reguły ruleId. */
    public static DiscountRuleInfo createRuleInfo(Currency ruleId, String message, MessageType type, String printerComment,
            String displayComment) {
        return new CashierMessage(ruleId, message, type, printerComment, displayComment);
    }
}
