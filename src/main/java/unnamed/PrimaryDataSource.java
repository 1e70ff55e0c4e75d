package unnamed;

/** Źródło danych wydruku faktury (podstawowe): dokument, kontekst i dane wystawcy. */
public class PrimaryDataSource implements PrintDataSource {

    final VatInvoiceDocument document;
    final DocContext context;
    final DocumentPrinter issuer;

    public PrimaryDataSource(VatInvoiceDocument document, DocContext context, DocumentPrinter issuer) {
        this.document = document;
        this.context = context;
        this.issuer = issuer;
    }
}
