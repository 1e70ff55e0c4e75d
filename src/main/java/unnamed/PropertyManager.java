package unnamed;

/** Dokument z wybranym klientem (dostawcą); null: bez klienta. */
public interface PropertyManager {

    Customer getCustomer();

    void setCustomer(Customer customer);
}
