/*
 * Holds records in its own ArrayList. The collection constructor and copyOf copy their source, so
 * later changes to that source are not seen here. Elements are stored untyped, and get returns
 * them as Object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/** Lista rekordów w polu rekordu. b() i a(int) to size() i get(int) pod nazwami eksportu. */
public class DataRecordList implements RecordCollection {

    private final ArrayList items;

    public DataRecordList() {
        this.items = new ArrayList();
    }

    public DataRecordList(Collection items) {
        this.items = new ArrayList(items);
    }

    static DataRecordList copyOf(RecordCollection source) {
        DataRecordList list = new DataRecordList();
        for (int i = 0; i < source.size(); i++) {
            list.items.add(source.get(i));
        }
        return list;
    }

    public int size() {
        return items.size();
    }

    public Object get(int index) {
        return items.get(index);
    }

    public void add(Object record) {
        items.add(record);
    }
}
