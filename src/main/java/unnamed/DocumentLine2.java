/*
 * Reads document attribute rows (Znaczenie, Tekst) by joining DokKasa to TekstDok on the till id
 * and the system number. One lookup returns a cursor over all attributes, sorted by meaning. The
 * other returns the first row with a given meaning, or null, and wraps it.
 */
package unnamed;

/** Atrybut TekstDok dokumentu zaplecza wskazanego kasą i numerem systemowym dokumentu kasy (DokKasa). */
public class DocumentLine2 extends TableRow {

    /**
     * Both queries add to this text, one with ORDER BY and one with an extra AND condition, so it
     * must end with the WHERE conditions.
     */
    private static final String SQL = "SELECT T.Znaczenie, T.Tekst FROM DokKasa K JOIN TekstDok T ON T.DokId = K.DokId"
            + " WHERE K.PosId = :PosId AND K.NrSystemowy = :NrSystemowy";

    public DocumentLine2(DataRecord row) {
        super(row);
    }

    public static DbCursor a(DbConnection cn, int posId, int systemNumber, boolean closeConnection) {
        java.util.List params = ParamPair.createList();
        params.add(ParamPair.of("PosId", Integer.valueOf(posId)));
        params.add(ParamPair.of("NrSystemowy", Integer.valueOf(systemNumber)));
        // closeConnection is passed on to query, and the cursor comes back open for the caller to
        // read.
        return cn.query(SQL + " ORDER BY T.Znaczenie", params, closeConnection);
    }

    /** Atrybut o danym znaczeniu; null, gdy go nie ma. */
    public static DocumentLine2 a(DbConnection cn, int posId, int systemNumber, int meaning, boolean closeConnection) {
        try {
            DataRecord found = first(cn, SQL + " AND T.Znaczenie = :Znaczenie", "PosId", Integer.valueOf(posId), "NrSystemowy",
                    Integer.valueOf(systemNumber), "Znaczenie", Integer.valueOf(meaning));
            return found == null ? null : new DocumentLine2(found);
        } finally {
            // This runs whether the lookup returns or throws.
            close(cn, closeConnection);
        }
    }

    /** Znaczenie. */
    public int a() {
        // Read through the TableRow integer helper.
        return integer("Znaczenie");
    }

    /** Tekst. */
    public String b() {
        return row.getString("Tekst");
    }
}
