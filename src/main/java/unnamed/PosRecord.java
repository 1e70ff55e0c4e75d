package unnamed;

/** Kasa, z której pochodzi dokument zaplecza (DokKasa). */
public class PosRecord extends TableRow {

    PosRecord(DataRecord row) {
        super(row);
    }

    /** Powiązanie dokumentu z kasą; null dla dokumentu spoza kasy. */
    public static PosRecord a(DbConnection cn, int documentId, boolean closeConnection) {
        try {
            DataRecord found = first(cn, "SELECT * FROM DokKasa WHERE DokId = :DokId", "DokId", Integer.valueOf(documentId));
            return found == null ? null : new PosRecord(found);
        } finally {
            close(cn, closeConnection);
        }
    }

    /** Identyfikator kasy (Kasa.KasaId). */
    public int b() {
        return integer("KasaId");
    }
}
