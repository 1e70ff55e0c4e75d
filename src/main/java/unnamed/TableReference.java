package unnamed;

import pl.com.galnolix.pos72db.DbTables;

/** Tabela, z której szablon bierze dane. */
public class TableReference {

    private final DbTables table;

    public TableReference(DbTables table) {
        this.table = table;
    }
}
