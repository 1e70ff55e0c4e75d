package unnamed;

import java.util.Collection;

/** Dokumenty zaplecza oczekujące na wymianę (wiersze: PosId, ReceiptId, DocumentType). */
public class DocumentList extends DataRecordList {

    public DocumentList(Collection documents) {
        super(documents);
    }
}
