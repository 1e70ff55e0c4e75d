package unnamed;

import pl.com.galnolix.pos72db.MonitoringDb;

/** Tabela zdarzeń monitoringu. */
final class EventTable {

    static final String NAME = "MonitoringEvent";
    private static boolean exists = false;

    private EventTable() {
    }

    /** Tworzy tabelę, jeśli jej nie ma; close zamyka potem połączenie. */
    static void ensureTable(DbConnection conn, boolean close) {
        exists = MonitoringDb.ensureTable(conn, close, NAME, "OperationId INT PRIMARY KEY, PosId INT, OperatorId INT, AppTypeId INT, ModuleTypeId INT, OperationTypeId INT, OperationTime TIMESTAMP, AdditionalDesc VARCHAR(255), ModItemId VARCHAR(40), ModTableTypeId INT, LastUpdate TIMESTAMP");
    }

    /** Czy tabela była w bazie przy ostatnim ensureTable. */
    static boolean exists() {
        return exists;
    }
}
