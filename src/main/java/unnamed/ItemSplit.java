package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Rozbicie pozycji transakcji: pozycje, którym zmienia się ilość (updated), pozycje zastępowane przez
 * swoje części (replaced) i części pozycji (parts; nowe pozycje mają added). Listy changed, removed
 * i added to te same listy pod nazwami, którymi czyta je DiscountCalculator2.
 */
public class ItemSplit {

    public final ArrayList updated = new ArrayList();
    public final ArrayList replaced = new ArrayList();
    public final ArrayList parts = new ArrayList();
    /** To samo co updated. */
    public final ArrayList changed = updated;
    /** To samo co replaced. */
    public final ArrayList removed = replaced;
    /** To samo co parts. */
    public final ArrayList added = parts;
    /** Rozbijana pozycja; null w rozbiciu zebranym z rekordów (DiscountSplitter.groupByKey). */
    public final BasketItem item;
    /** Znacznik przekazany przez wołającego DiscountSplitter.splitItems (parametr source). */
    public final boolean source;

    public ItemSplit() {
        this.item = null;
        this.source = false;
    }

    /**
     * Rozbicie pozycji item: zostaje jej ilość keptQuantity, a części z entries odchodzą od niej.
     */
    public ItemSplit(BasketItem item, INumber keptQuantity, ArrayList<SplitEntry> entries, boolean source) {
        this.item = item;
        this.source = source;
        updated.add(new SplitEntry(item.index, item.uuid, keptQuantity, false));
        parts.addAll(entries);
    }
}
