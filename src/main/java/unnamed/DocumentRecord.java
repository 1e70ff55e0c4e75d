package unnamed;

/**
 * Rekord dokumentu: ten sam {@link DataRecord}, pod nazwą używaną przez paragon i zestawy.
 * Każdy rekord tworzony w programie jest rekordem dokumentu.
 */
public interface DocumentRecord extends DataRecord {

    @Override
    default DocumentRecord getRecord(String name) {
        return (DocumentRecord) DataRecord.super.getRecord(name);
    }

    @Override
    default DocumentRecord h(String name) {
        return getRecord(name);
    }
}
