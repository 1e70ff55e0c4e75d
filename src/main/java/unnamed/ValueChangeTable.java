package unnamed;

import pl.com.galnolix.pos72db.MonitoringDb;

/** Tabela tekstowych zmian wartości zdarzeń monitoringu. */
final class ValueChangeTable {

    static final String NAME = "MonitoringValueChange";
    private static boolean exists = false;

    private ValueChangeTable() {
    }

    /** Tworzy tabelę, jeśli jej nie ma; close zamyka potem połączenie. */
    static void ensureTable(DbConnection conn, boolean close) {
        exists = MonitoringDb.ensureTable(conn, close, NAME, "OperationId INT NOT NULL, ValChangeTypeId INT, ValueBefore VARCHAR(255), ValueAfter VARCHAR(255), LastUpdate TIMESTAMP");
    }

    /** Czy tabela była w bazie przy ostatnim ensureTable. */
    static boolean exists() {
        return exists;
    }
}
