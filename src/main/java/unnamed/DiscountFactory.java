/*
 * Fills DiscountEntry rows from a DataRecord with the rule id, an amount, the Str1 text, an
 * ordinal and an account. The a variants take the amount from the Discount field and b takes it
 * from points. The variants that take a date also set Data.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Rabaty i punkty programu lojalnościowego z wpisów LoyaltyPointsTable. */
public final class DiscountFactory {

    private DiscountFactory() {
    }

    private static DiscountEntry create(DiscountEntry entry, DataRecord record, Integer ruleId, Integer ordinal, Integer accountId, String amountField) {
        // Reuses the entry passed in when it is not null and otherwise creates a new one. The same
        // object is returned either way, so a caller can refill an existing row.
        DiscountEntry result = entry == null ? new DiscountEntry() : entry;
        result.b(ruleId);
        result.a(TNumbersFactory.createNumber(RecordFields.a(record, amountField)));
        result.a(RecordFields.f(record, "Str1"));
        result.c(ordinal);
        result.d(accountId);
        return result;
    }

    /** Rabat (Discount) reguły. */
    public static DiscountEntry a(DiscountEntry entry, DataRecord record, Integer ruleId, Integer ordinal, Integer accountId) {
        return create(entry, record, ruleId, ordinal, accountId, "Discount");
    }

    /** Rabat (Discount) reguły z datą dokumentu. */
    public static DiscountEntry a(DiscountEntry entry, DataRecord record, Integer ruleId, Integer ordinal, Integer accountId, DateValue date) {
        DiscountEntry result = a(entry, record, ruleId, ordinal, accountId);
        // A null date stores null in Data instead of failing.
        result.set("Data", date == null ? null : date.getDate());
        return result;
    }

    /** Punkty (points) reguły z datą dokumentu. */
    public static DiscountEntry b(DiscountEntry entry, DataRecord record, Integer ruleId, int ordinal, Integer accountId, DateValue date) {
        // Uses the same row layout as the discount variant, but the amount comes from the points
        // field and the int ordinal is boxed.
        DiscountEntry result = create(entry, record, ruleId, Integer.valueOf(ordinal), accountId, "points");
        result.set("Data", date == null ? null : date.getDate());
        return result;
    }
}
