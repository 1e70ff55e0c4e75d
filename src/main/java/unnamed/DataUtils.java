package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/** Wartości pól paczki wymiany: rekord pusty i listy rekordów. */
public final class DataUtils {

    private final DbConnectionSource database;
    private final DeviceConfig config;

    private DataUtils() {
        this(null, null);
    }

    /** Numeracja dokumentów kasy z bazy i wzorców numerów ustawień [Numbering]. */
    public DataUtils(DbConnectionSource database, DeviceConfig config) {
        this.database = database;
        this.config = config;
    }

    /** Liczba miejsc po przecinku obliczeń podatku (TaxRateCalculator). */
    public static int b() {
        return 6;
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

    /** Rekord do uzupełnienia z kopią pól danego rekordu. */
    public static DataMapBuilder toBuilder(DataRecord record) {
        return new DataMapBuilder(record);
    }

    /** Kursor po rekordach z pamięci. */
    public static DbCursor toCursor(ArrayList records) {
        return new DbCursor(records);
    }

    /** Kursor po rekordach z pamięci. */
    public static DbCursor fromRecords(DataRecord[] records) {
        return new DbCursor(java.util.Arrays.asList(records));
    }

    /** Ostatni numer dokumentu danego rodzaju kasy ([Sale] PosId) w miesiącu daty date (0: brak). */
    public int a(int documentType, DateValue date) {
        DbConnection cn = database.openConnection();
        try {
            return a(cn, documentType, date);
        } finally {
            cn.close();
        }
    }

    /** Jak a(documentType, date) w połączeniu cn: liczą się też dokumenty jego niezatwierdzonej transakcji. */
    public int a(DbConnection cn, int documentType, DateValue date) {
        java.util.List params = ParamPair.createList();
        params.add(ParamPair.of("DocumentType", Integer.valueOf(documentType)));
        params.add(ParamPair.of("PosId", Integer.valueOf(config.getInt("Sale", "PosId", 1))));
        params.add(ParamPair.of("Period", date.a("yyyyMM")));
        DataRecord row = (DataRecord) ProductCatalog.rows(cn, "SELECT ifnull(MAX(Number), 0) AS Number FROM Document WHERE DocumentType = :DocumentType"
                + " AND PosId = :PosId AND Period = :Period", params).get(0);
        return row.getInteger("Number").intValue();
    }

    /** Wzorzec numeru dokumentu danego rodzaju ([Numbering] T&lt;rodzaj&gt;), np. "FV {N}/{MM}/{RRRR}". */
    public String a(int documentType) {
        String prefix = documentType == 31 ? "FV" : documentType == 17 ? "WZ" : documentType == 18 ? "KP" : documentType == 1026 ? "OO" : "D" + documentType;
        return config.getString("Numbering", "T" + documentType, prefix + " {N}/{K}/{MM}/{RRRR}");
    }
}
