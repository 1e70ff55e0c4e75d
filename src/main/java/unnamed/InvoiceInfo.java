package unnamed;

/** Faktura wystawiona do dokumentu: data, numer i identyfikator (pole InvoiceInfo). */
public class InvoiceInfo {

    private final DocumentUpdate issueDate;
    private final String docNumber;
    private final Amount docId;

    public InvoiceInfo(DocumentUpdate issueDate, String docNumber, Amount docId) {
        this.issueDate = issueDate;
        this.docNumber = docNumber;
        this.docId = docId;
    }
}
