package unnamed;

/** Lista budowana element po elemencie (pole-tablica paczki dokumentu); elementy rodzaju type. */
public class DataArrayBuilder extends DataRecordList {

    public DataArrayBuilder(DataType type) {
    }
}
