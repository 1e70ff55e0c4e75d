package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;

/** Rabaty naliczone na jednostkę pozycji przez promocje. */
public interface DiscountChain {

    ArrayList getItems();

    /** Suma rabatów na jednostkę; true: tylko rabaty kwotowe. */
    INumber getTotal(boolean valuesOnly);
}
