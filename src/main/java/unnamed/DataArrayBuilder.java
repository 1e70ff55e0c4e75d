package unnamed;

/** Lista rekordów budowana w eksporcie dokumentów: FieldMapList pod nazwą eksportu. */
public class DataArrayBuilder extends FieldMapList {

    public DataArrayBuilder(ValueType2 elementType) {
        super(elementType);
    }

    /** Dopisuje rekord (jak a). */
    public void add(DataMapBuilder record) {
        a(record);
    }
}
