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
        if (name == null) {
            name = "";
            if (groupId != null) {
                java.util.ArrayList params = ParamPair.createList();
                params.add(ParamPair.of("GroupId", groupId));
                DbConnection cn = AppState.getDatabase().openConnection();
                try {
                    DbCursor cursor = cn.query("SELECT Name FROM ProductGroup WHERE GroupId = :GroupId", params, false);
                    DataRecord row = cursor.next();
                    name = row == null ? "" : row.getString("Name");
                    cursor.close();
                } finally {
                    cn.close();
                }
            }
        }
        return name;
    }
}
