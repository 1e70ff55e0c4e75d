package unnamed;

import java.util.UUID;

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

    private final UUID eventId = UUID.randomUUID();
    private DocumentKind kind = DocumentKind.SprzedazDet;
    private String documentNumber = "";
    private Integer documentNo = null;
    private String cardCode = "";
    private final DiscountTotals discounts = new DiscountTotals();

    /** Zdarzenie całego dokumentu danego rodzaju (np. faktury do paragonu). */
    public DocumentEventData(SaleDocument document, DocumentKind kind) {
        this(document);
        this.kind = kind;
    }

    public DocumentKind getKind() {
        return kind;
    }

    public UUID I() {
        return eventId;
    }

    /** Numer dokumentu zdarzenia. */
    public void a(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    /** Numer dokumentu w kasie. */
    public void a(Integer documentNo) {
        this.documentNo = documentNo;
    }

    /** Karta klienta zdarzenia. */
    public void b(String cardCode) {
        this.cardCode = cardCode;
    }

    /** Rabaty naliczone w zdarzeniu. */
    public DiscountTotals x() {
        return discounts;
    }
}
