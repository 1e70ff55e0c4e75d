package unnamed;

/** Stand-in: faktura przekazywana drukarce w całości (sterownik drukarki, kod zewnętrzny). */
public class InvoiceDocument {

    final Invoice invoice;
    final InvoiceParty buyer;
    final InvoiceParty recipient;
    final CompanyInfo company;
    final String registerNumber;
    final boolean copy;

    public InvoiceDocument(Invoice invoice, Contractor buyer, Contractor recipient, CompanyInfo company, String registerNumber, boolean copy) {
        this.invoice = invoice;
        this.buyer = new InvoiceParty(buyer);
        this.recipient = new InvoiceParty(recipient);
        this.company = company;
        this.registerNumber = registerNumber;
        this.copy = copy;
    }
}
