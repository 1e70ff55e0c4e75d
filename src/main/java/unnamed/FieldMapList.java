package unnamed;

/** Lista rekordów w paczce wymiany, z rodzajem swoich elementów. */
public class FieldMapList extends DataRecordList {

    final ValueType2 elementType;

    public FieldMapList(ValueType2 elementType) {
        this.elementType = elementType;
    }

    /** Dopisuje rekord; brak rekordu to ComparisonException. */
    public void add(DataMapBuilder record) throws ComparisonException {
        if (record == null) {
            throw new ComparisonException("Brak rekordu listy " + elementType);
        }
        super.add(record);
    }

    /** Dopisuje rekord. */
    public void a(DataMapBuilder record) {
        super.add(record);
    }
}
