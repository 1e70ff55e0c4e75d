package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Dane pozycji sprzedaży wg reguły pozycji: rabat, ceny, ilość i nazwa. */
public interface ItemSetProvider {

    DiscountRule getDiscount() throws PaymentException;

    INumber getUnitPrice() throws PaymentException;

    INumber getPrice() throws PaymentException;

    INumber getQuantity() throws PaymentException;

    String getName();

    Integer getSequence();
}
