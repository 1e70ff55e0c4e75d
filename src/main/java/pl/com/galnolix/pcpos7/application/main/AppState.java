package pl.com.galnolix.pcpos7.application.main;

import pl.com.galnolix.cashierevents.CashierEventLog;
import pl.com.galnolix.cashierevents.CashierEvents;
import unnamed.DbConnectionSource;
import unnamed.DeviceList;
import unnamed.ExtTypes;
import unnamed.LabelScales;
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
    private static unnamed.EventLog monitoring;

    private AppState() {
    }

    public static void init(AppConfig appSettings, Logger appLogger, DbConnectionSource appDatabase) {
        settings = appSettings;
        logger = appLogger;
        database = appDatabase;
        services = null;
        cashierEvents = null;
        monitoring = null;
    }

    /** Rejestr zdarzeń monitoringu, tworzony przy starcie; null: bez monitoringu. */
    public static unnamed.EventLog getMonitoring() {
        return monitoring;
    }

    public static void setMonitoring(unnamed.EventLog log) {
        monitoring = log;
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

    /** Sprzedaż wymaga danych operatora systemu zewnętrznego ([Sale] ExternalOperatorMode). */
    public static boolean isExternalOperatorMode() {
        return settings.getDeviceConfig().getBoolean("Sale", "ExternalOperatorMode", false);
    }

    /** Wersja sieciowa programu ([Application] NetworkVersion). */
    public static boolean isNetworkVersion() {
        return settings.getDeviceConfig().getBoolean("Application", "NetworkVersion", false);
    }

    /** Moduł inwentaryzacji ([Application] InventoryModule). */
    public static boolean isInventoryModuleEnabled() {
        return settings.getDeviceConfig().getBoolean("Application", "InventoryModule", false);
    }

    /** Odmiana programu ([Application] PosType); nieznana nazwa to PcPos7. */
    public static PosType getPosType() {
        try {
            return PosType.valueOf(settings.getDeviceConfig().getString("Application", "PosType", "PcPos7"));
        } catch (IllegalArgumentException e) {
            return PosType.PcPos7;
        }
    }

    /** Usługa Fiskaltrust.de ([Fiskaltrust] Enabled). */
    public static boolean isFiskaltrustEnabled() {
        return settings.getDeviceConfig().getBoolean("Fiskaltrust", "Enabled", false);
    }

    /** Sprawdzarki cen sieci sklepu ([PriceCheckers] Devices). */
    public static DeviceList getPriceCheckerDevices() {
        return new DeviceList(settings.getDeviceConfig(), "PriceCheckers");
    }

    public static LabelScales getLabelScales() {
        return new LabelScales(settings.getDeviceConfig());
    }
}
