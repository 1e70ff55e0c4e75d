package unnamed;

import java.util.Arrays;
import java.util.Collection;

/** Zamiana rekordów i list na wartości paczki wymiany budowanej przez FieldMap. */
public final class RecordToFieldMap {

    private RecordToFieldMap() {
    }

    /** Kopia pól rekordu, do której można dopisywać. */
    public static FieldMap toFieldMap(DataRecord record) {
        FieldMap map = new FieldMap();
        String[] fields = record.getFieldNames();
        for (int i = 0; i < fields.length; i++) {
            map.set(fields[i], record.getValue(fields[i]));
        }
        return map;
    }

    public static DataRecordList fromCollection(Collection items) {
        return new DataRecordList(items);
    }

    public static DataRecordList fromArray(Object[] items) {
        return new DataRecordList(Arrays.asList(items));
    }

    /** Kopia pól rekordu dokumentu (jak toFieldMap). */
    public static DataMapBuilder c(DocumentRecord record) {
        return toFieldMap(record);
    }
}
