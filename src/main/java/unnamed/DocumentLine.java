package unnamed;

import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Pozycja dokumentu wczytanego z zaplecza (zamówienia, WZ): i() ilość, c() towar, z() identyfikator
 * pozycji, x() nazwa, K() cena przed rabatem i stawka, o() rabat, L() numer wiersza. Pozycja
 * dokumentu zapisywanego w zapleczu (item) wchodzi w jego podsumowanie VAT.
 */
public class DocumentLine {

    private final DataRecord record;
    private final ProductCatalog catalog;

    /** Pozycja dokumentu zaplecza do podsumowania VAT (SalesSummary). */
    public InvoiceItem item;
    private java.util.List<ExtraAttribute> attributes = java.util.Collections.emptyList();

    /** Pozycja dokumentu zaplecza z jej atrybutami (hasFlag). */
    public DocumentLine(InvoiceItem item, java.util.List<ExtraAttribute> attributes) {
        this(item.getRow(), null);
        this.item = item;
        this.attributes = attributes;
    }

    DocumentLine(DataRecord record, ProductCatalog catalog) {
        this.record = record;
        this.catalog = catalog;
    }

    /** Pozycja ma atrybut o danym znaczeniu. */
    public boolean hasFlag(int meaning) {
        for (ExtraAttribute attribute : attributes) {
            if (attribute.integer("Znaczenie") == meaning) {
                return true;
            }
        }
        return false;
    }

    public INumber i() {
        return new ReceiptLineAdapter(record).getQuantity();
    }

    public ProductRef c() {
        return new ProductRef(catalog.getProduct(record.getCurrency("ProductId")), catalog);
    }

    public UUID z() {
        return record.getValue("Uuid") == null ? UUID.randomUUID() : UUID.fromString(record.getString("Uuid"));
    }

    public String x() {
        return new ReceiptLineAdapter(record).getProductName();
    }

    public LinePrice K() {
        ReceiptLineAdapter view = new ReceiptLineAdapter(record);
        return new LinePrice(view.getPriceBaseBrutto(), view.getVat());
    }

    public INumber o() {
        return new ReceiptLineAdapter(record).getDiscountValue();
    }

    public String L() {
        return record.getString("Reference") == null ? "" : record.getString("Reference");
    }
}
