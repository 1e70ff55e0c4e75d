package unnamed;

/** Towary sklepów sieci: towar sklepu (TowIdSklepu) i jego towar centralny (TowarSklep.TowId). */
public final class ProductIdMapper {

    private ProductIdMapper() {
    }

    /** Towar centralny towaru sklepu kasy posId (Kasa.NrKasy); null, gdy go nie ma. */
    public static Integer b(DbConnection cn, Integer posId, Integer productId, boolean closeConnection) {
        try {
            DataRecord found = TableRow.first(cn, "SELECT S.TowId FROM Kasa K JOIN TowarSklep S ON S.SklepId = K.SklepId"
                    + " WHERE K.NrKasy = :PosId AND S.TowIdSklepu = :TowId", "PosId", posId, "TowId", productId);
            return found == null ? null : found.getInteger("TowId");
        } finally {
            TableRow.close(cn, closeConnection);
        }
    }

    /** Towar sklepu o towarze centralnym; null, gdy go nie ma. */
    public static Integer a(DbConnection cn, int shopId, Integer centralId, boolean closeConnection) {
        try {
            DataRecord found = TableRow.first(cn, "SELECT TowIdSklepu FROM TowarSklep WHERE SklepId = :SklepId AND TowId = :TowId",
                    "SklepId", Integer.valueOf(shopId), "TowId", centralId);
            return found == null ? null : found.getInteger("TowIdSklepu");
        } finally {
            TableRow.close(cn, closeConnection);
        }
    }
}
