package unnamed;

import pl.com.galnolix.pos72db.MonitoringDb;

/** Tabela liczbowych zmian wartości zdarzeń monitoringu. */
final class EventValueTable {

    static final String NAME = "MonitoringEventValue";
    private static boolean exists = false;

    private EventValueTable() {
    }

    /** Tworzy tabelę, jeśli jej nie ma; close zamyka potem połączenie. */
    static void ensureTable(DbConnection conn, boolean close) {
        exists = MonitoringDb.ensureTable(conn, close, NAME, "OperationId INT NOT NULL, ValChangeTypeId INT, ValueBefore DECIMAL(18,4), ValueAfter DECIMAL(18,4), LastUpdate TIMESTAMP");
    }

    /** Czy tabela była w bazie przy ostatnim ensureTable. */
    static boolean exists() {
        return exists;
    }
}
