package unnamed;

/** Stand-in: nabywca albo odbiorca faktury w trybie faktury drukarki (sterownik drukarki, kod zewnętrzny). */
public class InvoiceParty {

    private final Contractor contractor;
    private final String person;

    public InvoiceParty(Contractor contractor, String person) {
        this.contractor = contractor;
        this.person = person;
    }

    public InvoiceParty(Contractor contractor) {
        this(contractor, "");
    }

    /** Wiersze opisu strony: nazwa, adres, NIP i osoba. */
    String[] toLines() {
        if (contractor == null) {
            return new String[0];
        }
        return new String[] { contractor.getName(), contractor.getAddress(), "NIP: " + contractor.getNip(), person == null ? "" : person };
    }
}
