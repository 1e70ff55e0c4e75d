package unnamed;

/** Kontrahent dokumentu zaplecza (Dok.KontrId, tabela Kontrahent). */
public class CustomerRecord extends TableRow {

    CustomerRecord(DataRecord row) {
        super(row);
    }

    /** Kontrahent dokumentu; null, gdy dokument go nie ma. */
    public static CustomerRecord a(DbConnection cn, int documentId, boolean closeConnection) {
        try {
            DataRecord found = first(cn, "SELECT K.* FROM Dok D JOIN Kontrahent K ON K.KontrId = D.KontrId WHERE D.DokId = :DokId",
                    "DokId", Integer.valueOf(documentId));
            return found == null ? null : new CustomerRecord(found);
        } finally {
            close(cn, closeConnection);
        }
    }

    /** Identyfikator kontrahenta. */
    public int b() {
        return integer("KontrId");
    }
}
