package unnamed;

import java.util.HashSet;

/** Karty (podarunkowe, lojalnościowe) zajęte przez pozycje dokumentu sprzedaży. */
public class CardRegistry {

    private final HashSet codes = new HashSet();

    /** Zwalnia kartę po zakończeniu edycji jej pozycji. */
    public void release(String code) {
        codes.remove(code);
    }
}
