package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

/**
 * Wybrane pozycje transakcji (ItemRecord) pogrupowane wg kodu w partie (DiscountBatch), w kolejności
 * pierwszego wystąpienia kodu, z wyszukiwaniem rekordu po numerze pozycji.
 */
public class CouponSplitter {

    private final DiscountPolicy policy;
    private final ArrayList records;
    private final int itemCount;
    private final LinkedHashMap<String, DiscountBatch> groups = new LinkedHashMap<>();

    /** itemCount: liczba pozycji transakcji, czyli numer pierwszej pozycji dodanej przez rozbicie. */
    public CouponSplitter(DiscountPolicy policy, ArrayList records, int itemCount) {
        this.policy = policy;
        this.records = records;
        this.itemCount = itemCount;
        for (Object o : records) {
            ItemRecord record = (ItemRecord) o;
            DiscountBatch batch = groups.get(record.code);
            if (batch == null) {
                batch = new DiscountBatch();
                groups.put(record.code, batch);
            }
            batch.getItems().add(record);
        }
    }

    /** Partie wg kodu pozycji. */
    public LinkedHashMap<String, DiscountBatch> getGroups() {
        return groups;
    }

    public Collection<DiscountBatch> getBatches() {
        return groups.values();
    }

    public List getRecords() {
        return records;
    }

    /** Rekord pozycji o danym numerze albo null. */
    public ItemRecord findItem(int id) {
        for (Object o : records) {
            if (((ItemRecord) o).id == id) {
                return (ItemRecord) o;
            }
        }
        return null;
    }

    /** To samo co findItem. */
    public ItemRecord getRecord(int id) {
        return findItem(id);
    }

    /** Rekord pozycji o danym numerze; brak rekordu to DiscountException2. */
    public ItemRecord takeItem(int id) throws DiscountException2 {
        ItemRecord record = findItem(id);
        if (record == null) {
            throw new DiscountException2("Brak pozycji " + id + " wśród pozycji objętych regułą");
        }
        return record;
    }

    /** UUID pozycji o danym numerze albo null. */
    public UUID getItemId(int id) {
        ItemRecord record = findItem(id);
        return record == null ? null : record.uuid;
    }

    public int getItemCount() {
        return itemCount;
    }
}
