package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Źródło połączeń z bazą danych programu (H2), wskazaną w ustawieniach.
 * Przy starcie tworzy tabele i dane początkowe, gdy baza ich jeszcze nie ma.
 */
public class DbConnectionSource {

    static final String SCHEMA = "/db/schema.sql";
    static final String DATA = "/db/data.sql";

    private final String url;
    private final String user;
    private final String password;

    public DbConnectionSource(String url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
    }

    /** Źródło wskazane w sekcji [Database] ustawień. */
    public static DbConnectionSource fromSettings(DeviceConfig config) {
        return new DbConnectionSource(config.getString("Database", "Url", "jdbc:h2:./data/pos"),
                config.getString("Database", "User", "sa"), config.getString("Database", "Password", ""));
    }

    public Connection getConnection() {
        try {
            return DriverManager.getConnection(url, user, password);
        } catch (SQLException e) {
            throw new DataException(e.getMessage(), e);
        }
    }

    public DbConnection openConnection() {
        return new DbConnection(getConnection());
    }

    /** Tworzy tabele i dane początkowe, jeśli w bazie nie ma jeszcze tabeli paragonów. */
    public void createIfAbsent() {
        DbConnection cn = openConnection();
        try {
            DbCursor tables = cn.query("SELECT COUNT(*) AS N FROM INFORMATION_SCHEMA.TABLES WHERE UPPER(TABLE_NAME) = 'RECEIPT'", null, false);
            int count = tables.next().getInteger("N").intValue();
            tables.close();
            if (count == 0) {
                cn.execute("RUNSCRIPT FROM 'classpath:" + SCHEMA + "' CHARSET 'UTF-8'", null);
                cn.execute("RUNSCRIPT FROM 'classpath:" + DATA + "' CHARSET 'UTF-8'", null);
            }
        } finally {
            cn.close();
        }
    }

    private static java.util.List params(Object[] nameValues) {
        java.util.List params = ParamPair.createList();
        for (int i = 0; i < nameValues.length; i += 2) {
            params.add(ParamPair.of((String) nameValues[i], nameValues[i + 1]));
        }
        return params;
    }

    /** Wiersze zapytania z parametrami podanymi parami: nazwa, wartość. */
    public java.util.List<DataRecord> rows(String sql, Object... nameValues) {
        DbConnection cn = openConnection();
        try {
            return ProductCatalog.rows(cn, sql, params(nameValues));
        } finally {
            cn.close();
        }
    }

    /** Polecenie z parametrami podanymi parami: nazwa, wartość; zwraca liczbę zmienionych wierszy. */
    public int execute(String sql, Object... nameValues) {
        DbConnection cn = openConnection();
        try {
            return cn.execute(sql, params(nameValues));
        } finally {
            cn.close();
        }
    }
}
