package unnamed;

/** Dane wydruku faktury wzięte z paragonu: dane klienta (d), karta (e), teksty dodatkowe (a). */
public class PrintHelper implements PrintSupport {

    final VatInvoiceDocument document;
    private DocumentPrinter customer = null;
    private String card = "";
    private TextLine[] texts = new TextLine[0];

    public PrintHelper(VatInvoiceDocument document) {
        this.document = document;
    }

    public void d(DocumentPrinter customer) {
        this.customer = customer;
    }

    public void e(String card) {
        this.card = card;
    }

    public void a(TextLine[] texts) {
        this.texts = texts;
    }
}
