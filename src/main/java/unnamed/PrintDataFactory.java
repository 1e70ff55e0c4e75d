package unnamed;

/** Dane stron dokumentu do wydruku: z klienta i ze sprzedawcy; brak klienta daje null. */
public final class PrintDataFactory {

    private PrintDataFactory() {
    }

    /** To samo co a(customer). */
    public static DocumentPrinter create(Customer customer) {
        return a(customer);
    }

    public static DocumentPrinter a(Customer customer) {
        return customer == null ? null : new DocumentPrinter(customer.getName(), customer.getAddress(), customer.getNip());
    }

    /** Klient z rekordem jego danych zapisanych w dokumencie (brak: dane z kartoteki). */
    public static DocumentPrinter a(Customer customer, DocumentRecord saved) {
        return saved != null ? new DocumentPrinter(saved.getString("Name"), saved.getString("Street"), saved.getString("Nip")) : a(customer);
    }

    public static DocumentPrinter a(CompanyInfo company) {
        return new DocumentPrinter(company.getName(), company.getAddress(), company.getNip());
    }
}
