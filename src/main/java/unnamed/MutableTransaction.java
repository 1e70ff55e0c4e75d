/*
 * Extends TransactionContext with index-addressed edits of transaction lines: applying discount
 * entries and tiers, setting or adding amounts and values, clearing, removing and selecting lines,
 * and reading minimum prices, remaining amounts and discount state. Every index-based method
 * except selectAt throws DiscountException2, while whole-transaction calls such as setAll,
 * setValue, addRebate and clear declare no exception.
 */
package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;

public interface MutableTransaction extends TransactionContext {
    void applyEntry(int idx, DiscountEntry2 rule, boolean line, boolean blocked, boolean start) throws DiscountException2;

    void addAmount(int idx, INumber amount) throws DiscountException2;

    void setDiscountAt(int indexFrom, Discount indexTo) throws DiscountException2;

    void setAll(ArrayList values);

    void setValue(INumber value);
    INumber getMinPrice(int idx) throws DiscountException2;

    void removeAt(int index) throws DiscountException2;

    boolean isDiscountedAt(int idx) throws DiscountException2;

    DiscountConfig getDiscountConfig();

    void setAmount(int idx, INumber value) throws DiscountException2;

    void clearAt(int idx) throws DiscountException2;

    INumber getValueAt(int idx) throws DiscountException2;

    void setValueAt(int idx, INumber amount, boolean deferred) throws DiscountException2;
    INumber getRemaining(int index) throws DiscountException2;

    void applyTier(int index, RebateTier context) throws DiscountException2;

    void addRebate(RebateInfo rule);

    void clear();

    DiscountPolicy getPolicy();

    boolean isValid();

    void selectAt(int idx);

    void setTitle(String value);
}
