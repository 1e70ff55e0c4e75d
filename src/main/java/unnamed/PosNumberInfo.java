/*
 * Wraps one row of the Kasa table, holding the till number and the printer's unique number. The
 * static a loads the row by KasaId. a(String) changes the unique number in memory only, and
 * a(boolean, ...) then writes it back with an UPDATE, so callers set the value first and save it
 * afterwards.
 */
package unnamed;

/** Kasa zaplecza: numer kasy i numer unikatowy drukarki (tabela Kasa). */
public class PosNumberInfo extends TableRow {

    PosNumberInfo(DataRecord row) {
        super(row);
    }

    /** Kasa o podanym identyfikatorze (pusta, gdy jej nie ma). */
    public static PosNumberInfo a(DbConnection cn, int posRecordId, boolean closeConnection) {
        try {
            // SELECT * keeps every column, so b() and e() read from the same row.
            DataRecord found = first(cn, "SELECT * FROM Kasa WHERE KasaId = :KasaId", "KasaId", Integer.valueOf(posRecordId));
            // When no row matches, the fallback row holds only KasaId, so a later save still
            // targets the requested id.
            return new PosNumberInfo(found == null ? new DataMapBuilder().put("KasaId", Integer.valueOf(posRecordId)) : found);
        } finally {
            // Runs after the return or after a failed query, and closeConnection decides what
            // close does with the connection.
            close(cn, closeConnection);
        }
    }

    /** Numer kasy. */
    public Integer b() {
        return row.getInteger("NrKasy");
    }

    /** Numer unikatowy. */
    public String e() {
        return row.getString("NrUnikatowy");
    }

    public void a(String uniqueNumber) {
        set("NrUnikatowy", uniqueNumber);
    }

    /** Zapis numeru unikatowego kasy. */
    public void a(boolean update, DbConnection cn, boolean closeConnection) {
        // KasaId comes from the loaded row and NrUnikatowy from e(), so the value last passed to
        // a(String) is the one written. With no matching Kasa row, the UPDATE changes nothing.
        try {
            java.util.List params = ParamPair.createList();
            params.add(ParamPair.of("KasaId", row.getInteger("KasaId")));
            params.add(ParamPair.of("NrUnikatowy", e()));
            cn.execute("UPDATE Kasa SET NrUnikatowy = :NrUnikatowy WHERE KasaId = :KasaId", params);
        } finally {
            close(cn, closeConnection);
        }
    }
}
