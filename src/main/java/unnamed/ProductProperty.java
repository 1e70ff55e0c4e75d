/*
 * Contract for the product side of a delivery document. Callers add lines from the list model, by
 * code or by product id, with or without a quantity, and then read back the current line and its
 * index.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Towarowa strona dokumentu (dostawy): dodawanie pozycji z listy, po kodzie i po identyfikatorze. */
public interface ProductProperty {

    ProductListModel getLineModel();

    int getCurrentIndex();

    DeliveryReceiptLine getCurrentLine();

    boolean hasNoCurrentLine();

    boolean addItemByIndex(int index) throws DeliveryException;

    void addItemByCode(String code) throws DeliveryException;

    void clearState();

    /**
     * The two id-based adders differ only by the explicit count. Both declare failures for a
     * missing product, a database error and a missing price.
     */
    void addProduct(Currency productId) throws DeliveryException, ProductNotFoundException, DatabaseException, MissingPriceException;

    void addProductWithQuantity(Currency productId, INumber count) throws DeliveryException, ProductNotFoundException, DatabaseException, MissingPriceException;

    void refreshCurrentLine() throws ProductNotFoundException;

    boolean addItemByIndexWithSelection(int index) throws DeliveryException, MissingPriceException;

    void addItemByCodeWithQuantity(String code, INumber count, boolean defAcc) throws DeliveryException;

    void setHandler(QuantityHandler handler);
}
