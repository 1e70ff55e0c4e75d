package unnamed;

import java.util.ArrayList;

/**
 * Dokument powiązany z dokumentem zaplecza (np. zwrot do paragonu): jego identyfikator zapisany
 * w TekstDok dokumentu pod znaczeniem 29.
 */
public class ReceiptRefRecord extends TableRow {

    ReceiptRefRecord(DataRecord row) {
        super(row);
    }

    public static ArrayList<ReceiptRefRecord> a(int documentId, DbConnection cn, boolean closeConnection) {
        try {
            ArrayList<ReceiptRefRecord> result = new ArrayList<>();
            for (DataRecord found : rows(cn, "SELECT Tekst FROM TekstDok WHERE DokId = :DokId AND Znaczenie = 29", "DokId", Integer.valueOf(documentId))) {
                result.add(new ReceiptRefRecord(found));
            }
            return result;
        } finally {
            close(cn, closeConnection);
        }
    }

    /** Identyfikator dokumentu powiązanego. */
    public int a() {
        return StringUtils.toInt(row.getString("Tekst"), 0);
    }
}
