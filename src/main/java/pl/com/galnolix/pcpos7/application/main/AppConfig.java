package pl.com.galnolix.pcpos7.application.main;

import unnamed.DeviceConfig;

/**
 * Ustawienia programu odczytane z pliku konfiguracji przy starcie.
 */
public class AppConfig {

    private static AppConfig current;

    private final DeviceConfig config;

    public AppConfig(DeviceConfig config) {
        this.config = config;
    }

    /** Ustawienia bieżącego uruchomienia programu. */
    public static AppConfig getCurrent() {
        return current;
    }

    public static void setCurrent(AppConfig config) {
        current = config;
    }

    /** Język tekstów ([Application] Language: PL, EN); nieznany to PL. */
    public Language getLanguage() {
        return config.getString("Application", "Language", "PL").equals("EN") ? Language.EN : Language.PL;
    }

    public DeviceConfig getDeviceConfig() {
        return config;
    }

    /** Kody towarów liczbowe bez zer wiodących ([Sale] FullCodeMode). */
    public boolean isFullCodeMode() {
        return config.getBoolean("Sale", "FullCodeMode", false);
    }

    /** Wyszukiwanie towaru po kodzie (API paragonu). */
    public unnamed.LookupOptions getLookupOptions() {
        return new unnamed.LookupOptions(isFullCodeMode());
    }

    /** Edytowana pozycja widoczna na ekranie ([Sale] ItemVisible). */
    public boolean isItemVisible() {
        return config.getBoolean("Sale", "ItemVisible", true);
    }

    /** Sprzedaż wystawia sama dokumenty magazynowe ([Sale] AutoStockDocuments). */
    public boolean isAutoStockDocuments() {
        return config.getBoolean("Sale", "AutoStockDocuments", false);
    }

    /** Poziom zamówienia zależy od stanu towaru ([Sale] StockLevelCheck). */
    public boolean isStockLevelCheck() {
        return config.getBoolean("Sale", "StockLevelCheck", false);
    }

    /** Sklep ([Shop]). */
    public Shop getShop() {
        return new Shop(config);
    }

    /** Numer sklepu ([Shop] Number). */
    public int getShopNumber() {
        return config.getInt("Shop", "Number", 1);
    }

    /** Karta klienta z paragonu przechodzi na fakturę do naliczenia punktów ([Invoice] CardForPoints). */
    public boolean aO() {
        return config.getBoolean("Invoice", "CardForPoints", false);
    }

    /** Zamówienie do kuchni po zapisie faktury ([Sale] KitchenOrderOnInvoice). */
    public boolean aR() {
        return config.getBoolean("Sale", "KitchenOrderOnInvoice", false);
    }

    /** Zamówienie do kuchni wymaga potwierdzenia ([Sale] KitchenOrderConfirm). */
    public boolean aS() {
        return config.getBoolean("Sale", "KitchenOrderConfirm", true);
    }

    /** Zamówienie do kuchni z opisami pozycji ([Sale] KitchenOrderComments). */
    public boolean aT() {
        return config.getBoolean("Sale", "KitchenOrderComments", false);
    }

    /** Dane sprzedawcy do wydruków z bazy sieciowej zamiast z dokumentu ([Application] NetworkPrinterSettings). */
    public boolean el() {
        return config.getBoolean("Application", "NetworkPrinterSettings", false);
    }

    /** Kody ważone (2 + towar + ilość albo wartość) podają ilość pozycji dostawy ([Delivery] BarcodeQuantity). */
    public boolean isBarcodeQuantityEnabled() {
        return config.getBoolean("Delivery", "BarcodeQuantity", false);
    }

    /** Stany towarów są kontrolowane ([Sale] StockMode inny niż NO). */
    public boolean isStockCheckEnabled() {
        return !"NO".equals(config.getString("Sale", "StockMode", "NO"));
    }
}
