/*
 * Contract for the customer or supplier chosen on a document. It covers selection by list index or
 * by id, notices when editing starts and finishes, and reads of the selected customer's name,
 * address, prices, groups, card, note and status.
 */
package unnamed;

import java.util.Set;

import pl.com.galnolix.utilities.numbers.INumber;

/** Klient (dostawca) dokumentu: wybór z listy i jego dane; bez klienta wartości domyślne. */
public interface CustomerProperty {

    boolean hasNoCustomer();

    CustomerListEditor getEditor();

    void onEditStarted(String invoker, CustomerRecord customer, boolean selectParent);

    void onEditFinished(String invoker, CustomerRecord customer, boolean selectParent);

    void selectCustomerByIndex(int index) throws CustomerNotFoundException, CustomerDataException;

    String getCustomerName();

    String getCustomerAddress();

    String getCustomerPhone();

    INumber getCustomerBalance();

    int getCustomerPriceLevel();

    int getCustomerPriceGroup();

    Set getCustomerGroups();

    String getCustomerCardId();

    String getCustomerNote();

    /**
     * Selection by id takes the parent id alongside the customer's own id. It declares only the
     * data-read failure, whereas index selection also declares a not-found error.
     */
    void selectCustomer(Currency customerId, Currency parentCustomerId, boolean setMaxDInvC) throws CustomerDataException;

    boolean allowsMultipleCustomers();

    Currency getCustomerId();

    Currency getParentCustomerId();

    String getCustomerTaxNumber();

    boolean isCustomerActive();
}
