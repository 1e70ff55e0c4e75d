package unnamed;

import java.util.Collection;

/** Wartości pól paczki wymiany: rekord pusty i listy rekordów. */
public final class DataUtils {

    private DataUtils() {
    }

    /** Pusty rekord. */
    public static DataMapBuilder pack() {
        return new DataMapBuilder();
    }

    public static DataRecordList pack(Collection records) {
        return toRecordList(records);
    }

    public static DataRecordList fromCollection(Collection records) {
        return toRecordList(records);
    }

    public static DataRecordList toRecordList(Collection records) {
        return new DataRecordList(records);
    }

    /** Kursor po rekordach z pamięci. */
    public static DbCursor fromRecords(DataRecord[] records) {
        return new DbCursor(java.util.Arrays.asList(records));
    }
}
