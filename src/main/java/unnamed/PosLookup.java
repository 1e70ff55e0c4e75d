package unnamed;

/** Numer kasy zaplecza (tabela Kasa). */
public class PosLookup extends TableRow {

    PosLookup(DataRecord row) {
        super(row);
    }

    /** Kasa o identyfikatorze posRecordId, z której pochodzi dokument kasy posId. */
    public static PosLookup a(DbConnection cn, int posId, int posRecordId, boolean closeConnection) {
        try {
            DataRecord found = first(cn, "SELECT NrKasy FROM Kasa WHERE KasaId = :KasaId", "KasaId", Integer.valueOf(posRecordId));
            return new PosLookup(found == null ? new DataMapBuilder().put("NrKasy", Integer.valueOf(posId)) : found);
        } finally {
            close(cn, closeConnection);
        }
    }

    public int a() {
        return integer("NrKasy");
    }
}
