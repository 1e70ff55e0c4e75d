package pl.com.galnolix.pcpos7.application.main;

import pl.com.galnolix.cashierevents.CashierEventLog;
import pl.com.galnolix.cashierevents.CashierEvents;
import unnamed.DbConnectionSource;
import unnamed.ExtTypes;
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
    private static ExtTypes services;
    private static CashierEvents cashierEvents;

    private AppState() {
    }

    public static void init(AppConfig appSettings, Logger appLogger, DbConnectionSource appDatabase) {
        settings = appSettings;
        logger = appLogger;
        database = appDatabase;
        services = null;
        cashierEvents = null;
    }

    public static AppConfig getSettings() {
        return settings;
    }

    public static Logger getLogger() {
        return logger;
    }

    /** Dziennik programu (ten sam co getLogger). */
    public static Logger getLog() {
        return getLogger();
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

    /** Usługi sprzedaży (stany, magazyn, partie), tworzone przy pierwszym użyciu. */
    public static synchronized ExtTypes getServices() {
        if (services == null) {
            services = new ExtTypes(settings.getDeviceConfig(), database);
        }
        return services;
    }

    /** Odbiorca zdarzeń kasjera; null, gdy ustawienie [CashierEvents] File jest puste. */
    public static synchronized CashierEvents getCashierEvents() {
        String file = settings.getDeviceConfig().getString("CashierEvents", "File", "");
        if (cashierEvents == null && !file.isEmpty()) {
            cashierEvents = new CashierEventLog(new java.io.File(file));
        }
        return cashierEvents;
    }

    /** Sprzedaż biletów lotniczych: pozycje wymagają biletu ([Sale] AirlineMode). */
    public static boolean isAirlineMode() {
        return settings.getDeviceConfig().getBoolean("Sale", "AirlineMode", false);
    }

    // API paragonu
    //---------------------------------------------------------------------------------------------

    private static final java.util.Map<String, unnamed.CardPaymentTerminal> paymentTerminals = new java.util.HashMap<>();

    /** Towary i punkt sprzedaży dla API paragonu. */
    public static unnamed.SaleContext getDataContext() {
        return new unnamed.SaleContext();
    }

    /** Program: zgodność daty i gotowość do sprzedaży. */
    public static unnamed.MainController getController() {
        return unnamed.MainController.getInstance();
    }

    /** Terminale płatnicze wg nazwy ([CardTerminal] Terminal), rejestrowane przy starcie. */
    public static java.util.Map<String, unnamed.CardPaymentTerminal> getPaymentTerminals() {
        return paymentTerminals;
    }

    public static unnamed.ShiftManager getShiftManager() {
        return new unnamed.ShiftManager();
    }

    public static unnamed.CurrencySettings getCurrencySettings() {
        return new unnamed.CurrencySettings(settings.getDeviceConfig().getString("Sale", "Currency", "PLN"));
    }

    /** Sklep ([Shop] Number, Name) i urządzenie (kasa [Sale] PosId). */
    public static int getStoreId() {
        return settings.getDeviceConfig().getInt("Shop", "Number", 1);
    }

    public static String getShopName() {
        return settings.getDeviceConfig().getString("Shop", "Name", "");
    }

    public static String getDeviceId() {
        return "POS" + settings.getDeviceConfig().getInt("Sale", "PosId", 1);
    }

    /** Sprzedaż wymaga danych operatora systemu zewnętrznego ([Sale] ExternalOperatorMode). */
    public static boolean isExternalOperatorMode() {
        return settings.getDeviceConfig().getBoolean("Sale", "ExternalOperatorMode", false);
    }
}
