/*
 * One transaction line, or part of one, taking part in a discount rule. It is identified by a
 * fixed UUID, while its line index and amount change as lines are split.
 */
package unnamed;

import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class DiscountItem {
    /**
     * Line index in the transaction. The re-index passes rewrite it after splits, so it is only
     * current once those passes have run.
     */
    private int itemId = 0;
    private INumber amount = TNumbersFactory.ZERO;
    private INumber discountValue = TNumbersFactory.ZERO;
    private INumber originalValue = TNumbersFactory.ZERO;
    private UUID uuid;

    /**
     * discountValue is the total value spread over the item's amount, and originalValue is the
     * per-unit value. The three-argument constructor leaves both at zero.
     */
    public DiscountItem(int itemId, INumber amount, UUID uuid, INumber discountValue, INumber originalValue) {
        this(itemId, amount, uuid);
        this.discountValue = discountValue;
        this.originalValue = originalValue;
    }

    public DiscountItem(int itemId, INumber amount, UUID uuid) {
        this.itemId = itemId;
        this.amount = amount;
        this.uuid = uuid;
    }

    public int getItemId() {
        return this.itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public INumber getAmount() {
        return this.amount;
    }

    public void setAmount(INumber amount) {
        this.amount = amount;
    }

    public void setDiscountValue(INumber discountValue) {
        this.discountValue = discountValue;
    }

    public UUID getUuid() {
        return this.uuid;
    }

    public INumber getDiscountValue() {
        return this.discountValue;
    }

    public INumber getOriginalValue() {
        return this.originalValue;
    }
}
