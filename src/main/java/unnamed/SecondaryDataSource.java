package unnamed;

/** Źródło danych wydruku faktury (dodatkowe): dokument, kontekst i dane wystawcy. */
public class SecondaryDataSource implements PrintDataSource {

    final VatInvoiceDocument document;
    final DocContext context;
    final DocumentPrinter issuer;

    public SecondaryDataSource(VatInvoiceDocument document, DocContext context, DocumentPrinter issuer) {
        this.document = document;
        this.context = context;
        this.issuer = issuer;
    }
}
