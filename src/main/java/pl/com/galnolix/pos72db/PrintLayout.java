package pl.com.galnolix.pos72db;

/** Układy wydruków dokumentów. */
public enum PrintLayout {
    PACKAGE_ROTATION
}
