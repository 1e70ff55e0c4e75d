package unnamed;

import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Jedna część rozbicia pozycji: numer i UUID pozycji źródłowej, ilość tej części i czy to nowa pozycja.
 * Pola sourceUuid i amount to itemKey i quantity pod nazwami z DiscountCalculator2.
 */
public class SplitEntry {

    public final int index;
    /** UUID pozycji źródłowej. */
    public final UUID itemKey;
    /** UUID pozycji źródłowej: to samo co itemKey. */
    public final UUID sourceUuid;
    public final INumber quantity;
    /** Ilość: to samo co quantity. */
    public final INumber amount;
    /** Część staje się nową pozycją transakcji. */
    public final boolean added;
    /**
     * UUID pozycji tej części po zastosowaniu rozbicia: na początku UUID pozycji źródłowej; transakcja,
     * która dodaje część jako nową pozycję (MutableTransaction.applySplit), wpisuje tu UUID tej pozycji.
     */
    public UUID uuid;
    private boolean remainder = false;

    public SplitEntry(int index, UUID itemKey, INumber quantity, boolean added) {
        this.index = index;
        this.itemKey = itemKey;
        this.sourceUuid = itemKey;
        this.quantity = quantity;
        this.amount = quantity;
        this.added = added;
        this.uuid = itemKey;
    }

    /** Część jest resztą pozycji, która zostaje bez rabatu. */
    public void setRemainder(boolean remainder) {
        this.remainder = remainder;
    }

    public boolean isRemainder() {
        return remainder;
    }

    /** Część bez ilości. */
    public boolean isEmpty() {
        return quantity.isZero();
    }
}
