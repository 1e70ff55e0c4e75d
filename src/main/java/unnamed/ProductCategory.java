/*
 * Holds a product group id and reads its name from ProductGroup on the first getName call, then
 * keeps that result.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppState;

/** Grupa towaru (tabela ProductGroup): identyfikator i nazwa czytana z bazy przy pierwszym użyciu. */
public class ProductCategory {

    private final Integer groupId;
    private String name = null;

    public ProductCategory(Integer groupId) {
        this.groupId = groupId;
    }

    public Integer getId() {
        return groupId;
    }

    public String getName() {
        // The name is set to "" before the query. A null id or a missing row therefore keeps "",
        // and the query is not repeated. Only a found row's Name replaces it.
        if (name == null) {
            name = "";
            if (groupId != null) {
                java.util.List<DataRecord> rows = AppState.getDatabase().rows("SELECT Name FROM ProductGroup WHERE GroupId = :GroupId", "GroupId", groupId);
                name = rows.isEmpty() ? "" : rows.get(0).getString("Name");
            }
        }
        return name;
    }
}
