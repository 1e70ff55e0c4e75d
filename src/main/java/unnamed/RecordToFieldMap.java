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


    /** Kopia pól rekordu, w której pola rekordów zagnieżdżonych stoją obok jego pól (pole rekordu ma pierwszeństwo). */
    public static DocumentRecord flatten(DocumentRecord record) {
        FieldMap map = toFieldMap(record);
        String[] fields = record.getFieldNames();
        for (int i = 0; i < fields.length; i++) {
            if (record.getValue(fields[i]) instanceof DataRecord) {
                DataRecord nested = (DataRecord) record.getValue(fields[i]);
                String[] inner = nested.getFieldNames();
                for (int j = 0; j < inner.length; j++) {
                    if (!map.hasField(inner[j])) {
                        map.set(inner[j], nested.getValue(inner[j]));
                    }
                }
                map.remove(fields[i]);
            }
        }
        return map;
    }
}
