package pl.com.galnolix.cashierevents;

import unnamed.DocumentEventData;

/** Okoliczności zdarzenia pozycji: dokument i czy zmiana czeka jeszcze na zatwierdzenie. */
public class EventContext {

    private final DocumentEventData document;
    private final boolean suspended;

    public EventContext(DocumentEventData document, boolean suspended) {
        this.document = document;
        this.suspended = suspended;
    }

    public DocumentEventData getDocument() {
        return document;
    }

    public boolean isSuspended() {
        return suspended;
    }
}
