package unnamed;

import java.util.List;

/** Przegląd rekordów po kolei: c() jest następny, b() następny rekord, a() koniec przeglądu. */
public class OfflineTransactionIterator {

    private final List records;
    private int position = 0;

    public OfflineTransactionIterator(List records) {
        this.records = records;
    }

    public boolean c() {
        return position < records.size();
    }

    public DocumentRecord b() {
        return new DataMapBuilder((DataRecord) records.get(position++));
    }

    public void a() {
        position = records.size();
    }
}
