/*
 * Fetches a customer by id through the application's customer registry, turning every miss into a
 * checked error.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppState;

/** Klienci z bazy (tabela Customer) wg identyfikatora. */
public class CustomerManager {

    public Customer getCustomer(Currency customerId) throws CustomerDataException {
        // A null id skips the lookup and fails the same way as an unknown id.
        Customer customer = customerId == null ? null : AppState.az().N().a(customerId);
        if (customer == null) {
            throw new CustomerDataException("Brak klienta " + customerId + " w bazie");
        }
        return customer;
    }
}
