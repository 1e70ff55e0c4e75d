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

    /** Składniki z ilościami (jak getResults). */
    default List getItems() {
        return getResults();
    }

    /** Przelicza składniki na ilość towaru (bez odpadu); cena nie zmienia ilości składników. */
    default void update(INumber quantity, INumber price, HashMap weights) {
        calculate(quantity, pl.com.galnolix.utilities.numbers.TNumbersFactory.ZERO, weights);
    }

    /** Składnik (jak getInfo). */
    default IngredientInfo getIngredient() {
        return getInfo();
    }

    /** Ilość składnika (jak getQuantity). */
    default INumber getAmount() {
        return getQuantity();
    }
}
