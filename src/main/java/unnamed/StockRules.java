package unnamed;

/** Reguły stanów magazynowych edytora faktury. */
public class StockRules {

    final VatInvoiceDocument document;

    StockRules(VatInvoiceDocument document) {
        this.document = document;
    }
}
