package unnamed;

/** Sklep sieci (tabela Sklep). */
public class ShopRecord extends TableRow {

    ShopRecord(DataRecord row) {
        super(row);
    }

    /** Sklep o podanym identyfikatorze (activeOnly: tylko aktywny); null, gdy go nie ma. */
    public static ShopRecord a(DbConnection cn, int shopId, boolean activeOnly, boolean closeConnection) {
        try {
            DataRecord found = first(cn, "SELECT * FROM Sklep WHERE SklepId = :SklepId AND (Aktywny = 1 OR :Wszystkie = 1)",
                    "SklepId", Integer.valueOf(shopId), "Wszystkie", Integer.valueOf(activeOnly ? 0 : 1));
            return found == null ? null : new ShopRecord(found);
        } finally {
            close(cn, closeConnection);
        }
    }

    public int b() {
        return integer("SklepId");
    }
}
