package unnamed;

/** Reguły cen detalicznych edytora faktury. */
public class RetailRules {

    final VatInvoiceDocument document;

    RetailRules(VatInvoiceDocument document) {
        this.document = document;
    }
}
