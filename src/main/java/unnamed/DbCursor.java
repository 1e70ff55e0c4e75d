package unnamed;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

/**
 * Kursor wyniku zapytania: kolejne wiersze jako rekordy.
 * hasNext() mówi, czy jest następny wiersz, nie przesuwając kursora; next() przechodzi do niego
 * i go zwraca (null po ostatnim); current() zwraca wiersz bieżący.
 * Jednoliterowa nazwa: c() = przejście do następnego wiersza (true, gdy jest).
 */
public class DbCursor {

    private final ResultSet resultSet;
    private final Statement statement;
    private final DbConnection connection; // zamykane razem z kursorem, może być null
    private final List records;            // wiersze kursora z pamięci, gdy nie ma ResultSet
    private int position = -1;
    private DataRecord current = null;
    private DataRecord ahead = null;
    private boolean finished = false;

    DbCursor(ResultSet resultSet, Statement statement, DbConnection closeWith) {
        this.resultSet = resultSet;
        this.statement = statement;
        this.connection = closeWith;
        this.records = null;
    }

    /** Kursor po rekordach z pamięci. */
    public DbCursor(List records) {
        this.resultSet = null;
        this.statement = null;
        this.connection = null;
        this.records = records;
    }

    private DataRecord fetch() {
        if (records != null) {
            position++;
            return position < records.size() ? (DataRecord) records.get(position) : null;
        }
        try {
            if (finished || !resultSet.next()) {
                finished = true;
                return null;
            }
            ResultSetMetaData meta = resultSet.getMetaData();
            DataMapBuilder row = new DataMapBuilder();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                row.put(meta.getColumnLabel(i), resultSet.getObject(i));
            }
            return row;
        } catch (SQLException e) {
            throw new DataException(e.getMessage(), e);
        }
    }

    public boolean hasNext() {
        if (ahead == null) {
            ahead = fetch();
        }
        return ahead != null;
    }

    public DataRecord next() {
        current = hasNext() ? ahead : null;
        ahead = null;
        return current;
    }

    public DataRecord current() {
        return current;
    }

    public void close() {
        try {
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException e) {
            throw new DataException(e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }
    }

    public boolean c() {
        return next() != null;
    }
}
