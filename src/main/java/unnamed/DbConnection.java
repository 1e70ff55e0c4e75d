/*
 * Wraps one JDBC connection and runs SQL written with :Name parameters. prepare has
 * ParamPair.toJdbc rewrite the text and collect the parameter names in order, then ParamPair.bind
 * sets the values by those names. Failures from query and execute come out as DataException with
 * the SQL text appended. Transaction state is read from the auto-commit flag.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Połączenie z bazą danych programu. Zapytania piszę się z nazwanymi parametrami :Nazwa
 * (zob. {@link ParamPair}). Jednoliterowe nazwy: b() = close(), f() = rollback(),
 * h() = isInTransaction().
 */
public class DbConnection {

    private final Connection connection;

    public DbConnection(Connection connection) {
        this.connection = connection;
    }

    /** Połączenie JDBC pod spodem. */
    public Connection getConnection() {
        return connection;
    }

    private PreparedStatement prepare(String sql, List params) throws SQLException {
        List names = new ArrayList();
        PreparedStatement statement = connection.prepareStatement(ParamPair.toJdbc(sql, names));
        // If binding fails, the statement is closed before the exception is rethrown, because no
        // caller receives it to close.
        try {
            ParamPair.bind(statement, names, params);
        } catch (SQLException | RuntimeException e) {
            statement.close();
            throw e;
        }
        return statement;
    }

    /**
     * Zapytanie zwracające wiersze.
     * @param closeConnection zamknięcie kursora zamyka też to połączenie
     */
    public DbCursor query(String sql, List params, boolean closeConnection) {
        try {
            PreparedStatement statement = prepare(sql, params);
            try {
                // The cursor takes over the statement and closes it in its own close(). With
                // closeConnection it closes this connection too, so the caller must close the
                // cursor.
                return new DbCursor(statement.executeQuery(), statement, closeConnection ? this : null);
            } catch (SQLException | RuntimeException e) {
                statement.close();
                throw e;
            }
        } catch (SQLException e) {
            throw new DataException(e.getMessage() + " [" + sql + "]", e);
        }
    }

    /** Polecenie zmieniające dane; zwraca liczbę zmienionych wierszy. */
    public int execute(String sql, List params) {
        try (PreparedStatement statement = prepare(sql, params)) {
            return statement.executeUpdate();
        } catch (SQLException e) {
            throw new DataException(e.getMessage() + " [" + sql + "]", e);
        }
    }

    /** Kolejny numer z sekwencji identyfikatorów bazy. */
    public int getNextId() {
        // Closing the cursor closes only the statement, so this connection stays open.
        DbCursor cursor = query("SELECT NEXT VALUE FOR NextId AS Id", null, false);
        try {
            return cursor.next().getInteger("Id").intValue();
        } finally {
            cursor.close();
        }
    }

    public boolean isInTransaction() {
        try {
            // Auto-commit being off is taken to mean a transaction is open.
            return !connection.getAutoCommit();
        } catch (SQLException e) {
            throw new DataException(e.getMessage(), e);
        }
    }

    public void rollback() {
        try {
            connection.rollback();
            // Restoring auto-commit makes isInTransaction report false afterwards.
            connection.setAutoCommit(true);
        } catch (SQLException e) {
            throw new DataException(e.getMessage(), e);
        }
    }

    public void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            throw new DataException(e.getMessage(), e);
        }
    }

}
