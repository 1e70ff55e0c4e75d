package unnamed;

/** Zakładka drukarki dokumentów: klucz DocumentPrinter sekcji [Devices]. */
class DocumentPrinterPanel extends DeviceSettingTab {

    DocumentPrinterPanel(LocalConfigDialog dialog, ConfigPage page, DeviceConfig config) {
        super(config, "DocumentPrinter", "Drukarka dokumentów");
    }
}
