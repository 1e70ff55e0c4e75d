package unnamed;

/** Kontrahent zaplecza z kartą i identyfikatorem centralnym (tabela Kontrahent). */
public class CustomerLookup extends TableRow {

    CustomerLookup(DataRecord row) {
        super(row);
    }

    /** Kontrahent dokumentu kasy posId o identyfikatorze customerId (pusty, gdy go nie ma). */
    public static CustomerLookup a(DbConnection cn, Integer posId, Object customerId, boolean closeConnection) {
        try {
            DataRecord found = first(cn, "SELECT * FROM Kontrahent WHERE KontrId = :KontrId", "KontrId", customerId);
            return new CustomerLookup(found == null ? new DataMapBuilder() : found);
        } finally {
            close(cn, closeConnection);
        }
    }

    /** Kontrahent sklepu o identyfikatorze centralnym; null, gdy go nie ma. */
    public static CustomerLookup b(DbConnection cn, int shopId, Object centralId, boolean closeConnection) {
        try {
            DataRecord found = first(cn, "SELECT * FROM Kontrahent WHERE SklepId = :SklepId AND CentralnyId = :CentralnyId",
                    "SklepId", Integer.valueOf(shopId), "CentralnyId", centralId);
            return found == null ? null : new CustomerLookup(found);
        } finally {
            close(cn, closeConnection);
        }
    }

    public Integer a() {
        return row.getInteger("KontrId");
    }

    /** Kod karty. */
    public String b() {
        return row.getString("KodKarty");
    }

    /** Identyfikator centralny. */
    public Integer c() {
        return row.getInteger("CentralnyId");
    }
}
