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

    /** Dane wydruku klienta do TekstDok: pola o nazwach liczbowych to znaczenia, ich wartości teksty. */
    public static java.util.HashMap<Integer, String> e(DataRecord printData) {
        java.util.HashMap<Integer, String> result = new java.util.HashMap<>();
        String[] fields = printData == null ? new String[0] : printData.getFieldNames();
        for (int i = 0; i < fields.length; i++) {
            int meaning = StringUtils.toInt(fields[i], -1);
            if (meaning >= 0) {
                result.put(Integer.valueOf(meaning), printData.getString(fields[i]));
            }
        }
        return result;
    }

    /** Dane wydruku płatnika do TekstDok, jak e(..). */
    public static java.util.HashMap<Integer, String> f(DataRecord printData) {
        return e(printData);
    }

    public static DocumentPrinter a(CompanyInfo company) {
        return new DocumentPrinter(company.getName(), company.getAddress(), company.getNip());
    }

    /** Lista klientów z listy CardIndex do wyboru; klient, którego nie da się odczytać, przerywa jej budowę. */
    public static CustomerListEditor createEditor(CustomerManager customers, CardIndex index, EditorManager editors) throws EditorCreationException {
        javax.swing.DefaultListModel<String> names = new javax.swing.DefaultListModel<>();
        try {
            for (int i = 0; i < index.size(); i++) {
                Customer customer = customers.getCustomer(index.getCustomerId(i));
                names.addElement(customer.getName() + ", " + customer.getAddress());
            }
        } catch (CustomerDataException | CustomerNotFoundException e) {
            throw new EditorCreationException(e.getMessage(), e);
        }
        return new CustomerListEditor(names);
    }
}
