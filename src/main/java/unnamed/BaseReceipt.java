package unnamed;

/**
 * Wspólna część dokumentów kasy: typ, identyfikator, licznik i numer, faktura do dokumentu.
 * Kontekst nowego dokumentu nadaje mu identyfikator, numer (serię) i datę wystawienia; finish
 * dopisuje je do rekordu dokumentu.
 */
abstract class BaseReceipt implements ReceiptInterface {

    private final ReceiptType type;
    protected Amount docId = new Amount();
    protected Integer docCounter = null;
    protected String docNumber = "";
    protected InvoiceInfo invoiceInfo = null;

    BaseReceipt(ReceiptType type) {
        this.type = type;
    }

    public Amount getId() {
        return docId;
    }

    public void setId(Amount id) {
        docId = id;
    }

    /** Identyfikator, numer i data wystawienia z kontekstu dokumentu. */
    protected void applyContext(DocContext context) {
        if (context == null) {
            return;
        }
        if (context.getDocumentId() != null) {
            docId = new Amount(context.getDocumentId());
        }
        docNumber = context.getDocumentNumber();
        setSeries(docNumber);
        setDate(DateTimeValue.now());
    }

    /** Dokument bez pozycji: pozycje trzyma dokument pochodny. */
    public void resetItems() {
    }

    protected abstract void readHeader(DocumentRecord record);

    /** Rekord dokumentu z nagłówkiem: DocId, DocNumber, DocCounter, DateTime. */
    protected DocumentRecord finish(FieldMap data) {
        data.put("DocId", docId);
        data.put("DocNumber", getSeries());
        data.put("DocCounter", Integer.valueOf(getDescriptionCounter()));
        data.put("DateTime", getDate() == null ? null : getDate().toDate());
        return data;
    }
}
