/*
 * Static SQL helpers for the monitoring tables. Writes build named parameter lists from DataRecord
 * fields with params(); findEvents assembles its WHERE clause from optional filters, using in()
 * for id lists. Methods that run statements close the connection in a finally block when asked, so
 * it closes even if the statement throws. Query methods pass the flag on to conn.query instead.
 */
package pl.com.galnolix.pos72db;

import java.util.ArrayList;
import java.util.List;

import unnamed.Currency;
import unnamed.DataRecord;
import unnamed.DataUtils;
import unnamed.DbConnection;
import unnamed.DbCursor;
import unnamed.DefaultValueProvider;
import unnamed.ParamPair;

/**
 * SQL monitoringu w bazie kasy: typy (MonitoringType), zdarzenia (MonitoringEvent), zmiany
 * wartości liczbowych (MonitoringEventValue) i tekstowych (MonitoringValueChange). Ostatni
 * parametr closeConnection zamyka połączenie po operacji (dla kursora: razem z kursorem).
 */
public final class MonitoringDb {

    /**
     * Unions numeric and text changes into one shape. Numeric rows fill NumberBefore/NumberAfter
     * and leave the text columns NULL, text rows do the reverse, so a single join returns either
     * kind. The CASTs give the text columns a type in the first branch.
     */
    private static final String VALUES = "SELECT OperationId, ValChangeTypeId, ValueBefore AS NumberBefore, ValueAfter AS NumberAfter, "
            + "CAST(NULL AS VARCHAR(255)) AS TextBefore, CAST(NULL AS VARCHAR(255)) AS TextAfter FROM MonitoringEventValue UNION ALL "
            + "SELECT OperationId, ValChangeTypeId, NULL, NULL, ValueBefore, ValueAfter FROM MonitoringValueChange";

    private MonitoringDb() {
    }

    /** Tworzy tabelę, jeśli jej nie ma; zwraca, czy tabela jest w bazie. */
    public static boolean ensureTable(DbConnection conn, boolean closeConnection, String name, String columns) {
        try {
            conn.execute("CREATE TABLE IF NOT EXISTS " + name + " (" + columns + ")", null);
            List params = ParamPair.createList();
            params.add(ParamPair.of("Name", name));
            // UPPER on both sides matches the name whatever case the catalog stores. false keeps
            // the query from closing the connection; the outer finally decides that.
            DbCursor tables = conn.query("SELECT COUNT(*) AS N FROM INFORMATION_SCHEMA.TABLES WHERE UPPER(TABLE_NAME) = UPPER(:Name)", params, false);
            try {
                // COUNT(*) returns exactly one row, so next() always has a row to read.
                return tables.next().getInteger("N").intValue() > 0;
            } finally {
                tables.close();
            }
        } finally {
            if (closeConnection) {
                conn.close();
            }
        }
    }

    /** Typy o identyfikatorze id (byKind: rodzaju id); -1: wszystkie. */
    public static DbCursor readTypes(DbConnection conn, int id, boolean byKind, boolean closeConnection) {
        List params = ParamPair.createList();
        // An id of -1 makes ":Id = -1" true for every row, which turns the filter off. Otherwise
        // byKind chooses the Type column instead of TypeId; for example, id 5 with byKind gives
        // rows where Type = 5.
        params.add(ParamPair.of("Id", Integer.valueOf(id)));
        return conn.query("SELECT TypeId, TypeCategory, Type, TypeValue, LastUpdate FROM MonitoringType WHERE :Id = -1 OR "
                + (byKind ? "Type" : "TypeId") + " = :Id ORDER BY TypeId", params, closeConnection);
    }

    /** Zapisuje typy (nowe albo zmienione wg TypeId). */
    public static void saveTypes(DbConnection conn, DataRecord[] records, boolean closeConnection) {
        try {
            for (DataRecord record : records) {
                // One statement per record: the row with that TypeId is updated or else inserted,
                // and LastUpdate is set to the current timestamp each time. An empty array runs
                // nothing.
                conn.execute("MERGE INTO MonitoringType (TypeId, TypeCategory, Type, TypeValue, LastUpdate) KEY (TypeId) "
                        + "VALUES (:TypeId, :TypeCategory, :Type, :TypeValue, CURRENT_TIMESTAMP)", params(record, "TypeId", "TypeCategory", "Type", "TypeValue"));
            }
        } finally {
            if (closeConnection) {
                conn.close();
            }
        }
    }

    /** Zapisuje zdarzenie pod identyfikatorem id i go zwraca; kasa i kasjer bez wartości dostają identyfikator domyślny. */
    public static int insertEvent(DbConnection conn, DataRecord data, DefaultValueProvider provider, int id, boolean closeConnection) {
        try {
            List params = params(data, "AppTypeId", "ModuleTypeId", "OperationTypeId", "OperationTime", "AdditionalDesc", "ModItemId", "ModTableTypeId");
            params.add(ParamPair.of("OperationId", Integer.valueOf(id)));
            // A PosId or OperatorId that is null in data gets provider.defaultFor(-1).
            params.add(ParamPair.of("PosId", data.getValue("PosId") != null ? data.getValue("PosId") : provider.defaultFor(-1)));
            params.add(ParamPair.of("OperatorId", data.getValue("OperatorId") != null ? data.getValue("OperatorId") : provider.defaultFor(-1)));
            conn.execute("INSERT INTO MonitoringEvent (OperationId, PosId, OperatorId, AppTypeId, ModuleTypeId, OperationTypeId, OperationTime, "
                    + "AdditionalDesc, ModItemId, ModTableTypeId, LastUpdate) VALUES (:OperationId, :PosId, :OperatorId, :AppTypeId, :ModuleTypeId, "
                    + ":OperationTypeId, :OperationTime, :AdditionalDesc, :ModItemId, :ModTableTypeId, CURRENT_TIMESTAMP)", params);
            // Returns the id passed in; this method generates no id.
            return id;
        } finally {
            if (closeConnection) {
                conn.close();
            }
        }
    }

    /** Zapisuje zmianę wartości zdarzenia OperationId: tekstową (text) albo liczbową. */
    public static void saveValueChange(DbConnection conn, DataRecord record, boolean text, boolean closeConnection) {
        try {
            // Both tables share these columns, so one statement serves both, and text only picks
            // the table.
            conn.execute("INSERT INTO " + (text ? "MonitoringValueChange" : "MonitoringEventValue") + " (OperationId, ValChangeTypeId, "
                    + "ValueBefore, ValueAfter, LastUpdate) VALUES (:OperationId, :ValChangeTypeId, :ValueBefore, :ValueAfter, CURRENT_TIMESTAMP)",
                    params(record, "OperationId", "ValChangeTypeId", "ValueBefore", "ValueAfter"));
        } finally {
            if (closeConnection) {
                conn.close();
            }
        }
    }

    /**
     * Zdarzenia z ich zmianami wartości (wiersz na zmianę, zdarzenie bez zmian w jednym wierszu)
     * w kolejności czasu; puste filtry (null, pusta tablica, -1) nie zawężają. Kursor jest w pamięci,
     * więc połączenie można zamknąć zaraz po wywołaniu.
     */
    public static DbCursor findEvents(DefaultValueProvider provider, DbConnection conn, Currency posId, Currency operatorId, int[] applTypes,
            String filterText, int valChangeType, int[] modules, int[] operations, Currency[] modItemIds, boolean closeConnection) {
        // The LEFT JOIN keeps events without changes as one row with null v columns; an event with
        // n changes gives n rows. WHERE 1 = 1 lets each filter begin with AND.
        StringBuilder sql = new StringBuilder("SELECT e.OperationId, e.PosId, e.OperatorId, e.AppTypeId, e.ModuleTypeId, e.OperationTypeId, "
                + "e.OperationTime, e.AdditionalDesc, e.ModItemId, e.ModTableTypeId, v.ValChangeTypeId, v.NumberBefore, v.NumberAfter, "
                + "v.TextBefore, v.TextAfter FROM MonitoringEvent e LEFT JOIN (" + VALUES + ") v ON v.OperationId = e.OperationId WHERE 1 = 1");
        List params = ParamPair.createList();
        if (posId != null) {
            sql.append(" AND e.PosId = :PosId");
            params.add(ParamPair.of("PosId", posId));
        }
        if (operatorId != null) {
            sql.append(" AND e.OperatorId = :OperatorId");
            params.add(ParamPair.of("OperatorId", operatorId));
        }
        in(sql, params, "e.AppTypeId", applTypes);
        in(sql, params, "e.ModuleTypeId", modules);
        in(sql, params, "e.OperationTypeId", operations);
        // Case-insensitive substring match: "abc" becomes %ABC%, compared with the upper-cased
        // description.
        if (filterText != null && !filterText.isEmpty()) {
            sql.append(" AND UPPER(e.AdditionalDesc) LIKE :Text");
            params.add(ParamPair.of("Text", "%" + filterText.toUpperCase() + "%"));
        }
        // Filters through EXISTS, not a condition on v, so a matching event still lists all of its
        // changes rather than only the matching one.
        if (valChangeType != -1) {
            sql.append(" AND EXISTS (SELECT 1 FROM (" + VALUES + ") c WHERE c.OperationId = e.OperationId AND c.ValChangeTypeId = :ValChangeType)");
            params.add(ParamPair.of("ValChangeType", Integer.valueOf(valChangeType)));
        }
        // Item ids are bound as their toString() text, under the names Item0, Item1 and so on.
        if (modItemIds != null && modItemIds.length > 0) {
            sql.append(" AND e.ModItemId IN (");
            for (int i = 0; i < modItemIds.length; i++) {
                sql.append(i == 0 ? ":Item" : ", :Item").append(i);
                params.add(ParamPair.of("Item" + i, modItemIds[i].toString()));
            }
            sql.append(')');
        }
        // OperationId breaks ties between events that have the same time.
        sql.append(" ORDER BY e.OperationTime, e.OperationId");
        DbCursor cursor = conn.query(sql.toString(), params, closeConnection);
        try {
            ArrayList rows = new ArrayList();
            // Rows are copied into a list, and the returned cursor is built over that list, so it
            // does not depend on the database cursor closed below.
            while (cursor.hasNext()) {
                rows.add(DataUtils.copyRecord(cursor.next()));
            }
            return DataUtils.toCursor(rows);
        } finally {
            cursor.close();
        }
    }

    private static void in(StringBuilder sql, List params, String column, int[] ids) {
        if (ids != null && ids.length > 0) {
            // Drops the two-character "e." prefix for parameter names. Ids {3, 7} give " AND
            // e.AppTypeId IN (:AppTypeId0, :AppTypeId1)"; null or empty ids add nothing.
            String name = column.substring(2);
            sql.append(" AND ").append(column).append(" IN (");
            for (int i = 0; i < ids.length; i++) {
                sql.append(i == 0 ? ":" : ", :").append(name).append(i);
                params.add(ParamPair.of(name + i, Integer.valueOf(ids[i])));
            }
            sql.append(')');
        }
    }

    /**
     * Makes one pair per name, in the given order, with the value from record.getValue(name).
     */
    private static List params(DataRecord record, String... names) {
        List params = ParamPair.createList();
        for (String name : names) {
            params.add(ParamPair.of(name, record.getValue(name)));
        }
        return params;
    }
}
