package unnamed;

/** Zakładka drukarki fiskalnej: plik, do którego drukarki programu dopisują wydruki. */
class FiscalPrinterPanel extends SettingsTab {

    FiscalPrinterPanel(LocalConfigDialog dialog, ConfigPage page, DeviceConfig config, Logger logger) {
        super(config);
        addText("Printer", "File", "Plik wydruków", "data/printer.txt");
    }
}
