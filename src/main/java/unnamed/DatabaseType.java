package unnamed;

/** Rodzaj serwera bazy danych zaplecza. */
public enum DatabaseType {
    POSTGRESQL,
    MS_SQL_SERVER
}
