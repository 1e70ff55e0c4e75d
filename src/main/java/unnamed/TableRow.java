package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Wiersz tabeli zaplecza: wartości kolumn pod ich nazwami (bez rozróżniania wielkości liter),
 * zapisywany poleceniem INSERT z parametrami. Wspólna podstawa wierszy dokumentu eksportu.
 */
public class TableRow {

    protected final DataMapBuilder row;

    public TableRow() {
        this.row = new DataMapBuilder();
    }

    /** Wiersz z rekordu (np. odczytanego z bazy). */
    public TableRow(DataRecord source) {
        this.row = new DataMapBuilder(source);
    }

    protected void set(String column, Object value) {
        row.put(column, value instanceof INumber ? ((INumber) value).asBigDecimal() : value);
    }

    protected INumber number(String column) {
        BigDecimal value = row.getBigDecimal(column);
        return value == null ? TNumbersFactory.ZERO : TNumbersFactory.createNumber(value);
    }

    protected int integer(String column) {
        Integer value = row.getInteger(column);
        return value == null ? 0 : value.intValue();
    }

    /** Wartości kolumn. */
    public DataMapBuilder getRow() {
        return row;
    }

    public void insert(DbConnection cn, String table) {
        insert(cn, table, row);
    }

    /** INSERT wszystkich pól rekordu do tabeli; nazwy pól to nazwy kolumn. */
    public static void insert(DbConnection cn, String table, DataRecord values) {
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List params = ParamPair.createList();
        String[] fields = values.getFieldNames();
        for (int i = 0; i < fields.length; i++) {
            names.append(i == 0 ? "" : ", ").append(fields[i]);
            marks.append(i == 0 ? ":" : ", :").append(fields[i]);
            params.add(ParamPair.of(fields[i], values.getValue(fields[i])));
        }
        cn.execute("INSERT INTO " + table + " (" + names + ") VALUES (" + marks + ")", params);
    }

    /** Wiersze zapytania z parametrami podanymi parami: nazwa, wartość. */
    public static ArrayList<DataRecord> rows(DbConnection cn, String sql, Object... nameValues) {
        List params = ParamPair.createList();
        for (int i = 0; i < nameValues.length; i += 2) {
            params.add(ParamPair.of((String) nameValues[i], nameValues[i + 1]));
        }
        ArrayList<DataRecord> result = new ArrayList<>();
        DbCursor cursor = cn.query(sql, params, false);
        try {
            while (cursor.c()) {
                result.add(cursor.current());
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** Pierwszy wiersz zapytania; null, gdy nie ma żadnego. */
    public static DataRecord first(DbConnection cn, String sql, Object... nameValues) {
        ArrayList<DataRecord> found = rows(cn, sql, nameValues);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Zamyka połączenie, gdy wywołujący o to prosi. */
    protected static void close(DbConnection cn, boolean closeConnection) {
        if (closeConnection) {
            cn.close();
        }
    }
}
