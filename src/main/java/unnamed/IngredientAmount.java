package unnamed;

import java.util.HashMap;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;

/** Receptura pozycji (albo jej wiersz): składniki i ich ilości na daną ilość towaru. */
public interface IngredientAmount {

    List getComponents();

    IngredientInfo getInfo();

    INumber getQuantity();

    /** Przelicza ilości składników na ilość towaru; weights: wagi składników ważonych. */
    void calculate(INumber quantity, INumber waste, HashMap weights);

    /** Składniki z ilościami po ostatnim calculate. */
    List getResults();
}
