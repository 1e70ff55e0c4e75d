package unnamed;

import java.awt.Dialog;
import java.io.File;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import pl.com.galnolix.cardpayment.uposeft.UposEftFactory;
import pl.com.galnolix.pcpos7.application.main.AppConfig;
import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.serialport.TSerialPort;

/**
 * Start programu i jego okno główne z ekranem sprzedaży.
 * Pierwszy argument, jeśli podany, to ścieżka pliku ustawień zamiast dostarczanego z programem.
 */
public class MainController implements ReceiptEnvironment {

    /** Program bez licencji pracuje jako wersja demonstracyjna: tyle paragonów na uruchomienie. */
    static final int DEMO_RECEIPT_LIMIT = 50;

    private static MainController instance = null;

    private final AppConfig settings;
    private final KeyLayout keyLayout;
    private JFrame window = null;
    private ReceiptPanel receiptPanel = null;
    private Scale scale = null;
    private CardPaymentTerminal cardTerminal = null;
    private final java.util.List<PaymentProcessor> loyaltyServices = new java.util.ArrayList<>();
    private ReceiptApiServer receiptApi = null;

    MainController(AppConfig settings) {
        this.settings = settings;
        this.keyLayout = new KeyLayout(settings.getDeviceConfig());
    }

    public static void main(String[] args) throws Exception {
        DeviceConfig config = args.length > 0 ? DeviceConfig.load(new File(args[0])) : DeviceConfig.loadDefault();
        AppConfig settings = new AppConfig(config);
        AppConfig.setCurrent(settings);
        Logger logger = new Logger("pos");
        DbConnectionSource database = openDatabase(config, logger);
        AppState.init(settings, logger, database);
        AppState.setMonitoring(createMonitoring(config, database, logger));
        AppState.loadProductCatalog();
        AppState.initFiscalPrinting(DEMO_RECEIPT_LIMIT);
        instance = new MainController(settings);
        instance.scale = createScale(config, logger);
        try {
            instance.cardTerminal = createCardTerminal(config, logger);
        } catch (CardPaymentException e) {
            // Sprzedaż działa dalej bez terminala; klawisz płatności kartą to zgłasza.
            logger.log(Level.SEVERE, "Terminal płatniczy niedostępny: " + e.getMessage(), e);
        }
        if (instance.cardTerminal != null) {
            AppState.getPaymentTerminals().put(config.getString("CardTerminal", "Terminal", ""), instance.cardTerminal);
        }
        instance.loyaltyServices.addAll(createLoyaltyServices(config, database, logger));
        // System wymiany z zapleczem: ostrzeżenia na ekranie sprzedaży, który blokuje funkcje oflagowanych rodzajów dokumentów.
        ExchangeService exchange = PcmExchangeManager.getInstance(AppState.getDocumentService(), new AppContext(), config, new ActivityLog(logger,
                text -> SwingUtilities.invokeLater(() -> instance.receiptPanel.setDataExchangeWarning(text))));
        SwingUtilities.invokeAndWait(instance::openWindow);
        exchange.addListener(instance.receiptPanel);
        exchange.startRefresh();
        String apiPort = config.getString("ReceiptApi", "Port", "");
        try {
            instance.receiptApi = apiPort.isEmpty() ? null : new ReceiptApiServer(Integer.parseInt(apiPort), new ScreenHost(instance.window), logger);
        } catch (java.io.IOException e) {
            // Sprzedaż działa dalej bez API paragonu (np. port zajęty).
            logger.log(Level.SEVERE, "API paragonu niedostępne na porcie " + apiPort + ": " + e.getMessage(), e);
        }
    }

    /** API paragonu ([ReceiptApi] Port); null, gdy wyłączone. */
    ReceiptApiServer getReceiptApi() {
        return receiptApi;
    }

    /**
     * Serwisy lojalnościowe z ustawień [Loyalty] Services (po przecinku): PimRestLoyaltyService (sekcja
     * [PimRestLoyaltyService]) i PcLoyaltyService (sekcja [PcLoyaltyService]; z wątkiem offline: import
     * reguł, obrazki, wysyłka transakcji offline).
     */
    static java.util.List<PaymentProcessor> createLoyaltyServices(DeviceConfig config, DbConnectionSource database, Logger logger) {
        java.util.List<PaymentProcessor> services = new java.util.ArrayList<>();
        for (String name : config.getString("Loyalty", "Services", "").split(",")) {
            if (name.trim().equals("PimRestLoyaltyService")) {
                services.add(new PimRestLoyaltyService(ConfigurableDeviceFactory.createDefaultDevice(config), logger));
            } else if (name.trim().equals("PcLoyaltyService")) {
                pl.com.galnolix.configurable.IConfigurableDevice device = ConfigurableDeviceFactory.createAlternateDevice(config);
                LoyaltyContext context = new LoyaltyContext(device, database, logger);
                services.add(new PcLoyaltyService(device.getCfgDeviceUniqueName(), context));
                Thread worker = new Thread(new OfflineWorker(context, false), "PC-Loyalty offline");
                worker.setDaemon(true);
                worker.start();
            }
        }
        return services;
    }

    /** Sprawdzanie NIP nabywcy. */
    public static NipValidator getNipValidator() {
        return new NipValidator();
    }

    /** Różnica daty date względem daty kasy w dniach; 0: ta sama data. */
    public int checkDate(DateValue date) {
        return (int) java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(),
                date.getDate().toInstant().atZone(java.time.ZoneId.systemDefault()).toLocalDate());
    }

    /** Kasa gotowa do sprzedaży: okno główne otwarte. */
    public boolean isReady() {
        return window != null && window.isDisplayable();
    }

    /** Serwisy lojalnościowe kasy, w kolejności z ustawień. */
    public java.util.List<PaymentProcessor> getLoyaltyServices() {
        return loyaltyServices;
    }

    /**
     * Baza z ustawień [Database]. Gdy nie da się jej otworzyć, okno ustawień bazy (LocalConfigDialog
     * bez gospodarza) pozwala poprawić parametry; po ich zapisie start próbuje ponownie, a okno
     * zamknięte bez zmiany parametrów kończy start błędem bazy.
     */
    static DbConnectionSource openDatabase(DeviceConfig config, Logger logger) throws Exception {
        while (true) {
            String params = databaseParams(config);
            DbConnectionSource database = DbConnectionSource.fromSettings(config);
            try {
                database.createIfAbsent();
                return database;
            } catch (DataException e) {
                logger.log(Level.SEVERE, "Nie można otworzyć bazy danych: " + e.getMessage(), e);
                SwingUtilities.invokeAndWait(() -> {
                    LocalConfigDialog dialog = new LocalConfigDialog(config, logger, config.getString("Database", "Name", "pos"), DateUtils.now(),
                            false, true, true, true, true, true);
                    dialog.setModal(true);
                    dialog.setVisible(true);
                });
                if (params.equals(databaseParams(config))) {
                    throw e;
                }
            }
        }
    }

    /**
     * Rejestr zdarzeń monitoringu z ustawienia [Monitoring] Mode: Service - przez usługę danych
     * w osobnych wątkach, Db - wprost w bazie kasy, pusty - bez monitoringu. Przy starcie tworzy
     * brakujące tabele monitoringu i rejestruje typy programu; błąd wyłącza monitoring.
     */
    static MonitoringLog createMonitoring(DeviceConfig config, DbConnectionSource database, Logger logger) {
        String mode = config.getString("Monitoring", "Mode", "Service");
        try {
            if (mode.isEmpty() || !MonitoringLog.checkTables(database)) {
                return null;
            }
            MonitoringLog log = mode.equals("Db") ? new MonitoringLog(database) : new MonitoringLog(new DbMonitoringService(database));
            MonitoringTypes.register(log);
            return log;
        } catch (ServiceException | MonitoringException e) {
            logger.log(Level.SEVERE, "Monitoring niedostępny: " + e.getMessage(), e);
            return null;
        }
    }

    private static String databaseParams(DeviceConfig config) {
        return config.getString("Database", "Url", "") + "\n" + config.getString("Database", "User", "") + "\n"
                + config.getString("Database", "Password", "");
    }

    /**
     * Waga z ustawień [Scale]: Driver CAT27, Digi_Type_A, DS860 albo ElzabPrima (pusty: bez wagi),
     * na porcie stand-inu z szalką w pliku PanFile; klucze sterownika (np. CAT27_ConnectString) w tej sekcji.
     */
    static Scale createScale(DeviceConfig config, Logger logger) throws ScaleException {
        String driver = config.getString("Scale", "Driver", "");
        Settings settings = new Settings(config, "Scale");
        TSerialPort port = new TSerialPort(driver, settings.get("PanFile", "data/scale-pan.txt"));
        switch (driver) {
        case "":
            return null;
        case "CAT27":
            return ScaleFactory.createCat27Scale(settings, port, logger);
        case "Digi_Type_A":
            return ScaleFactory.createDigiTypeAScale(settings, port, logger);
        case "DS860":
            return ScaleFactory.createDs860Scale(settings, port, logger);
        case "ElzabPrima":
            return ScaleFactory.createElzabPrimaScale(settings, port, settings.get("ElzabPrima_WaitForStable", false));
        default:
            throw new ScaleException("Nieznana waga: " + driver, ScaleError.OTHER);
        }
    }

    /**
     * Terminal płatniczy z ustawień [CardTerminal]: Terminal UposEft (biblioteka EFTAdapter z katalogu
     * DllPath), UposDemo (terminal demonstracyjny, DCC według UseDccAmount) albo pusty (bez terminala).
     * Pokwitowania drukują stand-iny drukarki pokwitowań i drukarki PIN do pliku [Printer] File.
     */
    static CardPaymentTerminal createCardTerminal(DeviceConfig config, Logger logger) throws CardPaymentException {
        Settings settings = new Settings(config, "CardTerminal");
        String file = config.getString("Printer", "File", "data/printer.txt");
        TextReceiptPrinter printer = new TextReceiptPrinter(file, "Drukarka pokwitowań");
        TextReceiptPrinter pinPrinter = new TextReceiptPrinter(file, "Drukarka PIN");
        CardPaymentTerminal terminal;
        switch (settings.get("Terminal", "")) {
        case "":
            return null;
        case "UposEft":
            terminal = UposEftFactory.create(settings, printer, pinPrinter, logger, null);
            break;
        case "UposDemo":
            terminal = UposEftFactory.createDemo(settings, printer, pinPrinter, null, settings.get("UseDccAmount", false));
            break;
        default:
            throw new CardPaymentException("Nieznany terminal płatniczy: " + settings.get("Terminal", ""));
        }
        AppState.setCardPrinting(new TerminalPrintService(terminal), printer);   // raporty terminala z operacji kasjera
        return terminal;
    }

    public static MainController getInstance() {
        return instance;
    }

    public static AppConfig getSettings() {
        return instance.settings;
    }

    public JFrame getWindow() {
        return window;
    }

    ReceiptPanel getReceiptPanel() {
        return receiptPanel;
    }

    /** Układ klawiszy czynności z ustawień. */
    public KeyLayout getKeyLayout() {
        return keyLayout;
    }

    public void showDialog(Dialog dialog, boolean modal) {
        dialog.setModal(modal);
        dialog.setVisible(true);
    }

    /** Strona towarów ekranu sprzedaży. */
    public void openAdditionalPanel() {
        receiptPanel.receiptTable.selectPage(1);
    }

    /** Strona zapisanych paragonów. */
    public void openSecondaryPanel() {
        receiptPanel.receiptTable.selectPage(2);
    }

    /** Strona klawiszy i czynności. */
    public void openTertiaryPanel() {
        receiptPanel.receiptTable.selectPage(3);
    }

    private void openWindow() {
        window = new JFrame("Sprzedaż");
        window.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        receiptPanel = new ReceiptPanel(AppState.getProductCatalog(), new ReceiptStore(AppState.getDatabase(), AppState.getProductCatalog()), keyLayout);
        receiptPanel.scale = scale;
        receiptPanel.cardTerminal = cardTerminal;
        if (scale != null && settings.getDeviceConfig().getBoolean("Scale", "AutoWeighing", false)) {
            scale.addListener(receiptPanel.weightListener);
        }
        window.setContentPane(receiptPanel);
        window.setSize(1024, 768);
        window.setLocationRelativeTo(null);
        window.setVisible(true);
        receiptPanel.receiptTable.getTable().requestFocusInWindow();
    }

    /** Pytania i komunikaty dla kasjera w oknie programu. */
    public static FiscalService c() {
        return new FiscalService(instance == null ? null : instance.window, AppState.getLogger());
    }

    /** Ustawienia programu. */
    public static AppConfig d() {
        return AppState.getSettings();
    }
}
