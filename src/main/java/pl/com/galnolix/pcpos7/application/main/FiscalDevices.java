/*
 * Builds the primary fiscal printer and an optional secondary one from the [Printer] settings
 * section and hands them out through role-specific getters. A single shared instance is created
 * lazily in a static field. reset clears that field so the next getInstance call rereads the
 * current settings; AppState.initFiscalPrinting calls it before building its print manager. Most
 * getters return the primary printer object itself under another interface. The drawer, customer
 * display and payment sink getters wrap it in a new object on each call. Secondary document
 * printing falls back to the primary printer when no secondary file is configured.
 */
package pl.com.galnolix.pcpos7.application.main;

import unnamed.CustomerDisplay;
import unnamed.DeviceConfig;
import unnamed.DeviceUnavailableException;
import unnamed.Drawer;
import unnamed.FileFiscalPrinter;
import unnamed.FiscalPrinter;
import unnamed.FiscalPrinterException;
import unnamed.FiscalPrinterState;
import unnamed.FiscaltrustPrinter;
import unnamed.InvoicePrinter;
import unnamed.PaymentSink;
import unnamed.PaymentSinkException;
import unnamed.PortException;
import unnamed.PortHolder;
import unnamed.PrinterConfig;
import unnamed.PrinterDevice;
import unnamed.PrinterInfo;
import unnamed.PrinterOptions;
import unnamed.PrinterPaymentSink;
import unnamed.PrinterStatus;
import unnamed.Settings;

/**
 * Urządzenia drukarki fiskalnej z ustawień [Printer]: drukarka podstawowa (plik File, sterownik
 * Driver: File albo Fiscaltrust), dodatkowa (plik SecondaryFile; pusty: brak), szuflada
 * i wyświetlacz klienta podłączone do podstawowej. Dokumenty (faktury) drukuje drukarka
 * podstawowa, a dokumenty drukarki dodatkowej, gdy jej nie ma, także podstawowa.
 */
public class FiscalDevices {

    /**
     * Null until the first getInstance call, and null again after reset.
     */
    private static FiscalDevices instance = null;

    private final FileFiscalPrinter primary;
    private final FileFiscalPrinter secondary;

    FiscalDevices(DeviceConfig config) {
        Settings settings = new Settings(config, "Printer");
        String file = settings.get("File", "data/printer.txt");
        // Driver is compared ignoring case, so "fiscaltrust" also selects the Fiscaltrust printer.
        // Any other value, including the default File, gives the plain file printer. Both printers
        // get the same settings section and file path.
        primary = settings.get("Driver", "File").equalsIgnoreCase("Fiscaltrust") ? new FiscaltrustPrinter(settings, file)
                : new FileFiscalPrinter(settings, file);
        String secondaryFile = settings.get("SecondaryFile", "");
        // An empty SecondaryFile, which is the default, leaves this null.
        // getSecondaryFiscalPrinter then throws, and getSecondaryDocumentPrinter returns the
        // primary printer instead.
        secondary = secondaryFile.isEmpty() ? null : new FileFiscalPrinter(settings, secondaryFile);
    }

    /** Urządzenia działającego programu, otwierane przy pierwszym użyciu. */
    public static synchronized FiscalDevices getInstance() {
        if (instance == null) {
            instance = new FiscalDevices(AppState.getSettings().getDeviceConfig());
        }
        return instance;
    }

    /** Urządzenia otworzą się na nowo z bieżących ustawień. */
    static synchronized void reset() {
        instance = null;
    }

    public FiscalPrinter getPrimaryFiscalPrinter() {
        return primary;
    }

    /** Drukarka dodatkowa; bez niej DeviceUnavailableException. */
    public FiscalPrinter getSecondaryFiscalPrinter() {
        if (secondary == null) {
            throw new DeviceUnavailableException("Brak dodatkowej drukarki fiskalnej");
        }
        return secondary;
    }

    public Drawer getDrawer() {
        // A new wrapper on each call. A caller that keeps one still holds the old primary printer
        // after reset.
        return new Drawer(primary);
    }

    public CustomerDisplay getDisplay() {
        return new CustomerDisplay(primary);
    }

    public PortHolder getPortHolder() throws PortException {
        return primary;
    }

    public PaymentSink getPaymentSink() throws PaymentSinkException {
        return new PrinterPaymentSink(primary);
    }

    public InvoicePrinter getPrimaryDocumentPrinter() throws FiscalPrinterException {
        return primary;
    }

    public InvoicePrinter getSecondaryDocumentPrinter() throws FiscalPrinterException {
        return secondary != null ? secondary : primary;
    }

    public FiscalPrinterState getFiscalPrinterState() throws FiscalPrinterException {
        return primary;
    }

    /** Stan fiskalizacji: drukarka nie trzyma paragonu niezafiskalizowanego poza otwartym. */
    public PrinterStatus getPrinterStatus() throws FiscalPrinterException {
        // Fixed value; the printer is not queried.
        return PrinterStatus.ps0_NotFiscalized;
    }

    public PrinterInfo getPrinterInfo() throws FiscalPrinterException {
        return primary;
    }

    public PrinterOptions getPrinterOptions() throws FiscalPrinterException {
        return primary;
    }

    public PrinterConfig getPrinterConfig() throws FiscalPrinterException {
        return primary;
    }

    public PrinterDevice getPrinterDevice() throws FiscalPrinterException {
        return primary;
    }
}
