package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Prosty wiersz wydruku: nazwa, ilość, cena, wartość. */
public interface SimpleLine {

    String getProductName();

    INumber getQuantity();

    INumber getPrice();

    INumber getAmount();
}
