package pl.com.galnolix.pos72db;

/** Tabele bazy, z których korzystają szablony wydruków. */
public enum DbTables {
    INVOICES
}
