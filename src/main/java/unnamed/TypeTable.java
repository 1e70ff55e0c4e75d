package unnamed;

import pl.com.galnolix.pos72db.MonitoringDb;

/** Tabela typów monitoringu (aplikacje, moduły, operacje, tabele, zmiany wartości). */
final class TypeTable {

    static final String NAME = "MonitoringType";
    private static boolean exists = false;

    private TypeTable() {
    }

    /** Tworzy tabelę, jeśli jej nie ma; close zamyka potem połączenie. */
    static void ensureTable(DbConnection conn, boolean close) {
        exists = MonitoringDb.ensureTable(conn, close, NAME, "TypeId INT PRIMARY KEY, TypeCategory VARCHAR(100), Type INT NOT NULL, TypeValue VARCHAR(400), LastUpdate TIMESTAMP");
    }

    /** Czy tabela była w bazie przy ostatnim ensureTable. */
    static boolean exists() {
        return exists;
    }
}
