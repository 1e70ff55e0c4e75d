package unnamed;

/** Płatnik dokumentu zaplecza (Dok.PlatnikId). */
public class TaxPayerRecord extends TableRow {

    TaxPayerRecord(DataRecord row) {
        super(row);
    }

    /** Płatnik (kind 1) dokumentu; null, gdy dokument go nie ma. */
    public static TaxPayerRecord a(int documentId, int kind, DbConnection cn, boolean closeConnection) {
        try {
            DataRecord found = kind != 1 ? null : first(cn, "SELECT PlatnikId FROM Dok WHERE DokId = :DokId AND PlatnikId IS NOT NULL",
                    "DokId", Integer.valueOf(documentId));
            return found == null ? null : new TaxPayerRecord(found);
        } finally {
            close(cn, closeConnection);
        }
    }

    /** Identyfikator płatnika. */
    public int c() {
        return integer("PlatnikId");
    }
}
