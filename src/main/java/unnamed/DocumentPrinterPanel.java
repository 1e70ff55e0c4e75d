package unnamed;

/** Zakładka drukarek dokumentów: drukarka faktury bez paragonu ([Printers]) i szablon tekstowy ([DocumentPrinter]). */
class DocumentPrinterPanel extends SettingsTab {

    DocumentPrinterPanel(LocalConfigDialog dialog, ConfigPage page, DeviceConfig config) {
        super(config);
        addChoice("Printers", "VATInvoiceWithoutReceipt", "Faktura bez paragonu",
                new String[] { "DocumentPrinter1", "DocumentPrinter2", "MatrixPrinter", "FiscalPrinter" });
        addChoice("DocumentPrinter", "TxtTemplateSize", "Szablon tekstowy (A4 albo 40 znaków)", new String[] { "A4", "40" });
    }
}
