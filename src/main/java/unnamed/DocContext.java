/*
 * Holds a document id and number exactly as they are passed in. There is no validation, so either
 * one can be null.
 */
package unnamed;

/** Kontekst drukowanego dokumentu: jego identyfikator i numer. */
public class DocContext {

    private final Currency documentId;
    private final String documentNumber;

    public DocContext(Currency documentId, String documentNumber) {
        this.documentId = documentId;
        this.documentNumber = documentNumber;
    }

    public Currency getDocumentId() {
        return documentId;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }
}
