package pl.com.galnolix.pcpos7.application.main;

import unnamed.DbConnectionSource;
import unnamed.Logger;
import unnamed.ProductCatalog;

/**
 * Usługi działającego programu, ustawiane przy starcie przez MainController.
 */
public final class AppState {

    private static AppConfig settings;
    private static Logger logger;
    private static DbConnectionSource database;
    private static ProductCatalog productCatalog;

    private AppState() {
    }

    public static void init(AppConfig appSettings, Logger appLogger, DbConnectionSource appDatabase) {
        settings = appSettings;
        logger = appLogger;
        database = appDatabase;
    }

    public static AppConfig getSettings() {
        return settings;
    }

    public static Logger getLogger() {
        return logger;
    }

    public static DbConnectionSource getDatabase() {
        return database;
    }

    /** Wczytuje z bazy słowniki (stawki VAT, jednostki) i towary. */
    public static void loadProductCatalog() {
        ProductCatalog catalog = new ProductCatalog(database);
        catalog.load();
        productCatalog = catalog;
    }

    public static ProductCatalog getProductCatalog() {
        return productCatalog;
    }
}
