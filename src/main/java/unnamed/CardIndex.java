/*
 * Reads supplier ids once, in the constructor, and serves them by list position. Database changes
 * made afterwards are not reflected.
 */
package unnamed;

import java.util.ArrayList;

/** Lista dostawców (klienci z IsSupplier, aktywni) w kolejności nazw: pozycja i identyfikator klienta. */
public class CardIndex {

    private final ArrayList<Currency> ids = new ArrayList<>();

    public CardIndex(DbConnectionSource database) {
        // CustomerId is the second sort key, so suppliers with the same name keep a fixed order.
        for (DataRecord row : database.rows("SELECT CustomerId FROM Customer WHERE IsSupplier AND IsActive ORDER BY Name, CustomerId")) {
            ids.add(row.getCurrency("CustomerId"));
        }
    }

    public int size() {
        return ids.size();
    }

    public Currency getCustomerId(int index) throws CustomerNotFoundException {
        // Negative and too-large positions both raise CustomerNotFoundException rather than an
        // index error.
        if (index < 0 || index >= ids.size()) {
            throw new CustomerNotFoundException("Brak pozycji " + index + " na liście dostawców");
        }
        return ids.get(index);
    }
}
