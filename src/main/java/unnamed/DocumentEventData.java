package unnamed;

import java.util.ArrayList;

/** Dane zdarzenia dokumentu sprzedaży: dokument i pozycje, których zdarzenie dotyczy. */
public class DocumentEventData {

    private final SaleDocument document;
    private final ArrayList items = new ArrayList();

    /** Zdarzenie całego dokumentu: wszystkie jego pozycje. */
    public DocumentEventData(SaleDocument document) {
        this.document = document;
        for (int i = 0; i < document.getItemCount(); i++) {
            items.add(document.getItem(i));
        }
    }

    /** Zdarzenie jednej edytowanej pozycji. */
    public DocumentEventData(SaleDocument document, ReceiptItem2 item) {
        this.document = document;
        items.add(item);
    }

    public SaleDocument getDocument() {
        return document;
    }

    public ArrayList getItems() {
        return items;
    }
}
