package unnamed;

/** Odczyt pól rekordów, które muszą w nich być. */
public final class RecordFields {

    private RecordFields() {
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
