package unnamed;

/**
 * Szablony wydruków dokumentów: graficzne (load) i tekstowe dla drukarki igłowej (b; a() gdy
 * faktury drukuje drukarka igłowa, [Printers] VATInvoiceWithoutReceipt=MatrixPrinter),
 * drukowane przez drukarkę dokumentów.
 */
public class PrintTemplates {

    private final DeviceConfig config;

    public PrintTemplates(DeviceConfig config) {
        this.config = config;
    }

    public ReportTemplate load(String name, TemplateData data) {
        return new ReportTemplate(name, data);
    }

    /** Drukarka dokumentów zapisująca do pliku wydruków ([Printer] File). */
    GraphicPrinter printer() {
        return new GraphicPrinter(config.getString("Printer", "File", "data/printer.txt"));
    }

    public boolean a() {
        return config.getString("Printers", "VATInvoiceWithoutReceipt", "DocumentPrinter1").equalsIgnoreCase("MatrixPrinter");
    }

    public TxtTemplateRecord b(String name) {
        return new TxtTemplateRecord(name);
    }

    /** Szablon wąski (40 znaków) zamiast name. */
    public TxtTemplateRecord b(String name, String narrowName) {
        return new TxtTemplateRecord(narrowName);
    }

    public void a(TxtTemplateRecord template, PrintableDocument data, WaitHandle callback) throws PrintException {
        String[] lines = data.toLines();
        for (int i = 0; i < lines.length; i++) {
            lines[i] = template.fit(lines[i]);
        }
        try {
            printer().print(template.getName(), lines);
        } catch (java.io.IOException e) {
            throw new PrintException(e.getMessage());
        }
    }
}
