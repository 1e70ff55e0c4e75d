package pl.com.galnolix.pcpos7.application.main;

import pl.com.galnolix.cashierevents.CashierEventLog;
import pl.com.galnolix.cashierevents.CashierEvents;
import unnamed.CardPrintService;
import unnamed.CardPrinter;
import unnamed.Cashier;
import unnamed.CashierAccount;
import unnamed.DataContext;
import unnamed.DbConnectionSource;
import unnamed.DeviceList;
import unnamed.DeviceConfig;
import unnamed.EventBus;
import unnamed.FiscalPrinterService;
import unnamed.FiscalService;
import unnamed.IFiscalPrintManager;
import unnamed.NoOpPrinterService;
import unnamed.PaymentService;
import unnamed.PrintTemplates;
import unnamed.PrinterService;
import unnamed.ExtTypes;
import unnamed.LabelScales;
import unnamed.Logger;
import unnamed.MainController;
import unnamed.ProductCatalog;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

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
        fiscalPrintManager = null;
        printService = new NoOpPrinterService();
        dataContext = null;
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

    /** Moduły programu (stany, dostawy): usługi sprzedaży (jak getServices). */
    public static ExtTypes getModules() {
        return getServices();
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

    /** Sprawdzarki cen sieci sklepu ([PriceCheckers] Devices). */
    public static DeviceList getPriceCheckerDevices() {
        return new DeviceList(settings.getDeviceConfig(), "PriceCheckers");
    }

    public static LabelScales getLabelScales() {
        return new LabelScales(settings.getDeviceConfig());
    }

    // Wydruk fiskalny i czynności kasjera
    //---------------------------------------------------------------------------------------------

    private static IFiscalPrintManager fiscalPrintManager;
    private static PrinterService printService = new NoOpPrinterService();
    private static Cashier cashier;
    private static final EventLog eventLog = new EventLog();
    private static final EventBus eventBus = new EventBus();
    private static PaymentService paymentService;
    private static CardPrintService cardPrintService = new CardPrintService();
    private static CardPrinter cardPrinter = CardPrintService.NO_CARD_PRINTER;

    /** Plik ustawień programu. */
    public static DeviceConfig getIniFile() {
        return settings.getDeviceConfig();
    }

    /** Drukarka pyta kasę o datę i gotowość przy otwarciu paragonu ([Printer] ReceiptCallback). */
    public static boolean isReceiptCallbackEnabled() {
        return getIniFile().getBoolean("Printer", "ReceiptCallback", false);
    }

    public static EventLog getEventLog() {
        return eventLog;
    }

    public static PrintTemplates getTemplates() {
        return new PrintTemplates(getIniFile());
    }

    /** Dokumenty idą do middleware fiskaltrust ([Fiskaltrust] Enabled). */
    public static boolean isFiskaltrustEnabled() {
        return getIniFile().getBoolean("Fiskaltrust", "Enabled", false);
    }

    /**
     * Menedżer wydruku fiskalnego z ustawień [Printer] (kasa [Sale] PosId), kasjer [Sale] OperatorId
     * ze zmianą (otwartą, gdy jej nie ma) na drukarce i wydruk paragonów: FiscalPrinterService, a przy [Printer] Enabled=false
     * NoOpPrinterService. Program bez licencji działa w wersji demonstracyjnej: demoReceiptLimit
     * paragonów na uruchomienie.
     */
    public static IFiscalPrintManager initFiscalPrinting(int demoReceiptLimit) {
        DeviceConfig c = getIniFile();
        FiscalDevices.reset();
        setCardPrinting(new CardPrintService(), CardPrintService.NO_CARD_PRINTER);   // terminal podaje start po drukarce
        IFiscalPrintManager manager = ReceiptFiscalPrintManager.create(c.getBoolean("Printer", "SalesMode", true), c.getInt("Sale", "PosId", 1),
                c.getBoolean("Printer", "MergeItems", true), demoReceiptLimit, ExtraTextPosition.valueOf(c.getString("Printer", "ExtraText", "NO")),
                c.getBoolean("Printer", "ZeroValueSkip", true), c.getBoolean("Printer", "MergeSameItems", false));
        manager.setShowVat(c.getBoolean("Printer", "ShowVat", true));
        manager.setAllowNegative(c.getBoolean("Printer", "AllowNegative", true));
        cashier = CashierAccount.load(database, c.getInt("Sale", "OperatorId", 1));
        paymentService = new PaymentService(database, cashier);
        paymentService.getSessionState();
        manager.setCashier(cashier, paymentService);
        manager.registerCashier(cashier);
        fiscalPrintManager = manager;
        printService = c.getBoolean("Printer", "Enabled", true) ? new FiscalPrinterService(manager) : new NoOpPrinterService();
        eventBus.subscribe(ShiftEvent.class, event -> ((ShiftEvent) event).printReport(manager));
        return manager;
    }

    public static IFiscalPrintManager getFiscalPrintManager() {
        return fiscalPrintManager;
    }

    /** Wydruk zapłaconych paragonów; przed initFiscalPrinting nic się nie drukuje. */
    public static PrinterService getPrintService() {
        return printService;
    }

    /** Kasjer zalogowany na drukarce. */
    public static Cashier getCashier() {
        return cashier;
    }

    public static EventBus getEventBus() {
        return eventBus;
    }

    /** Zmiany kasjerów, karty i sesja płatności. */
    public static PaymentService getPaymentService() {
        return paymentService;
    }

    public static PaymentService getShiftService() {
        return paymentService;
    }

    public static PaymentService getCashierService() {
        return paymentService;
    }

    /** Wydruki terminala płatniczego (zamknięcie dnia, ostatnia transakcja). */
    public static CardPrintService getPrinterService() {
        return cardPrintService;
    }

    /** Drukarka potwierdzeń kartowych terminala płatniczego. */
    public static CardPrinter getCardPrinter() {
        return cardPrinter;
    }

    public static void setCardPrinting(CardPrintService service, CardPrinter printer) {
        cardPrintService = service;
        cardPrinter = printer;
    }

    /** Terminal płatniczy kasy ([Sale] PosId). */
    public static int getTerminalId() {
        return getIniFile().getInt("Sale", "PosId", 1);
    }

    /** Stanowisko kasowe ([Shop] Number). */
    public static int getStationId() {
        return settings.getShopNumber();
    }

    /** Numer bieżącej zmiany kasjera. */
    public static int getShiftNumber() {
        return paymentService.getSessionState().getShiftId();
    }

    // Dokumenty zaplecza (faktury)
    //---------------------------------------------------------------------------------------------

    private static DataContext dataContext;

    /** Dane kasy widziane przez dokumenty (dokumenty, klienci, reguły, wpłaty). */
    public static synchronized DataContext az() {
        if (dataContext == null) {
            dataContext = new DataContext(database, getIniFile(), productCatalog);
        }
        return dataContext;
    }

    /** Usługa dokumentów zaplecza (ta sama co az()). */
    public static unnamed.DocumentService getDocumentService() {
        return az();
    }

    /** Wersja rozszerzona: system wymiany obsługuje też dokumenty magazynowe ([Application] ExtendedVersion). */
    public static boolean isExtendedVersion() {
        return getIniFile().getBoolean("Application", "ExtendedVersion", false);
    }

    /** Dane kasy widziane przez dokumenty (jak az()). */
    public static DataContext getConfig() {
        return az();
    }

    /**
     * Kwota paragonu ponad granicę paragonu z NIP-em (450 zł): paragon do tej kwoty z NIP-em
     * nabywcy jest fakturą uproszczoną.
     */
    public static boolean validate(INumber total, String nip, Object customer, boolean invoice) {
        return total.abs().compareTo(TNumbersFactory.createNumber(450)) > 0;
    }


    /** Zamówienia do kuchni po zapisie dokumentu ([Sale] KitchenOrders). */
    public static boolean h() {
        return getIniFile().getBoolean("Sale", "KitchenOrders", false);
    }

    /** Komunikaty i pytania dla kasjera w oknie programu. */
    public static FiscalService bb() {
        return MainController.c();
    }
}
