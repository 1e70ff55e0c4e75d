package unnamed;

/** Wczytuje dokumenty zaplecza do wydruku i przeniesienia pozycji. */
public final class ReceiptLoader {

    private ReceiptLoader() {
    }

    public static LoadedDocument a(DocumentRecord record, DocumentService service, ProductCatalog catalog, Logger log, ReceiptType type) {
        return new LoadedDocument(record, catalog);
    }
}
