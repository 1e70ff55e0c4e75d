package unnamed;

/** Lista rekordów w paczce wymiany, z rodzajem swoich elementów. */
public class FieldMapList extends DataRecordList {

    final ValueType2 elementType;

    public FieldMapList(ValueType2 elementType) {
        this.elementType = elementType;
    }

    /** Dopisuje rekord. */
    public void a(DataMapBuilder record) {
        add(record);
    }
}
