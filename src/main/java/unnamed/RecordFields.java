package unnamed;

/** Odczyt pól rekordów, które muszą w nich być. */
public final class RecordFields {

    private RecordFields() {
    }

    /** Tekst pola; brak pola albo null daje "". */
    public static String f(DataRecord record, String name) {
        String value = record.hasField(name) ? record.getString(name) : null;
        return value == null ? "" : value;
    }

    /** Liczba całkowita pola; brak pola albo null daje 0. */
    public static int d(DataRecord record, String name) {
        Integer value = record.hasField(name) ? record.getInteger(name) : null;
        return value == null ? 0 : value.intValue();
    }

    /** Liczba pola; brak pola albo null daje 0. */
    public static java.math.BigDecimal a(DataRecord record, String name) {
        java.math.BigDecimal value = record.hasField(name) ? record.getBigDecimal(name) : null;
        return value == null ? java.math.BigDecimal.ZERO : value;
    }

    /** Rekord w polu; brak pola albo null daje rekord pusty. */
    public static DataRecord h(DataRecord record, String name) {
        DataRecord value = record.hasField(name) ? record.getRecord(name) : null;
        return value == null ? new DataMapBuilder() : value;
    }

    /** Liczba całkowita z pola; brak pola albo pole puste: NoSuchFieldException. */
    public static int getInt(DataRecord record, String name) throws NoSuchFieldException {
        Integer value = record.hasField(name) ? record.getInteger(name) : null;
        if (value == null) {
            throw new NoSuchFieldException(name);
        }
        return value.intValue();
    }
}
