package unnamed;

import java.util.ArrayList;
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

    /** Kopia pól rekordu, niezależna od kursora, z którego pochodzi. */
    public static DataRecord copyRecord(DataRecord record) {
        return new DataMapBuilder(record);
    }

    /** Kursor po rekordach z pamięci. */
    public static DbCursor toCursor(ArrayList records) {
        return new DbCursor(records);
    }
}
