/*
 * Setters that write a rule id, text, type and value into named columns of the inherited table
 * row; the int type is boxed before storing.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Informacja lojalnościowa pozycji: wiersz PozLojal (reguła, tekst, rodzaj, wartość). */
public class LoyaltyInfo extends TableRow {

    public void b(Integer ruleId) {
        set("RegulaId", ruleId);
    }

    public void a(String text) {
        set("Tekst", text);
    }

    public void a(int type) {
        set("Typ", Integer.valueOf(type));
    }

    public void a(INumber value) {
        set("Wartosc", value);
    }
}
