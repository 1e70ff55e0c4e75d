/*
 * Looks up one customer's card code and wraps the result as a row. A lookup that finds nothing
 * still returns an object, backed by an empty record.
 */
package unnamed;

/** Karta kontrahenta zaplecza (Kontrahent.KodKarty). */
public class CustomerCardLookup extends TableRow {

    CustomerCardLookup(DataRecord row) {
        super(row);
    }

    public static CustomerCardLookup d(DbConnection cn, Integer customerId, boolean closeConnection) {
        try {
            DataRecord found = first(cn, "SELECT KodKarty FROM Kontrahent WHERE KontrId = :KontrId", "KontrId", customerId);
            return new CustomerCardLookup(found == null ? new DataMapBuilder() : found);
        } finally {
            // Closing is left to close with the caller's flag, and it runs even if the query
            // throws.
            close(cn, closeConnection);
        }
    }

    /** Kod karty. */
    public String o() {
        return row.getString("KodKarty");
    }
}
