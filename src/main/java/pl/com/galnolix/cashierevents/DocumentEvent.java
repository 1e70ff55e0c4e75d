package pl.com.galnolix.cashierevents;

import unnamed.DocumentEventData;

/** Zdarzenie dokumentu sprzedaży (stan dokumentu wysłany na żądanie kasjera). */
public class DocumentEvent {

    private final DocumentEventData data;

    public DocumentEvent(DocumentEventData data) {
        this.data = data;
    }

    public DocumentEventData getData() {
        return data;
    }
}
