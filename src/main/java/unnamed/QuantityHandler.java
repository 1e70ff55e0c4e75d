package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Ilość nowej pozycji dokumentu dostawy ustalana przez kasjera; count: ilość podana (null: brak). */
public interface QuantityHandler {

    void handleQuantity(DeliveryDocument document, INumber count) throws DeliveryException;
}
