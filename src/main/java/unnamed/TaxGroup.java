/*
 * Gives each VAT rate the letter printed beside an item. The VatRate table is read once into a
 * shared map keyed by the rate in hundredths. Both public of methods reduce their rate to that key
 * and wrap the matching letter, or "?" when no row matches.
 */
package unnamed;

import java.util.HashMap;

import pl.com.galnolix.pcpos7.application.main.AppState;

/** Grupa podatkowa stawki VAT: litera stawki (kolumna VatRate.Letter) drukowana przy pozycji. */
public class TaxGroup {

    private static HashMap letters = null;

    private final String symbol;

    TaxGroup(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }

    /** Litery stawek z bazy wg wartości w setnych (2300, -1 dla zw). */
    private static synchronized HashMap letters() {
        // Synchronized null check, so the table is queried only on the first lookup; the map is
        // never reloaded afterwards.
        if (letters == null) {
            HashMap map = new HashMap();
            for (DataRecord row : AppState.getDatabase().rows("SELECT \"Value\", Letter FROM VatRate")) {
                map.put(row.getInteger("Value"), row.getString("Letter"));
            }
            letters = map;
        }
        return letters;
    }

    public static TaxGroup of(TaxRate rate) {
        // A rate of 23 gives key 2300; a tax-free rate gives -1 whatever its numeric value.
        int cents = rate.isTaxFree() ? -1 : rate.getNumericValue().multiply(pl.com.galnolix.utilities.numbers.TNumbersFactory.HUNDRED).asInt();
        return of(cents);
    }

    public static TaxGroup of(VatRate rate) {
        return of(rate.getValueCents());
    }

    private static TaxGroup of(int cents) {
        Object letter = letters().get(Integer.valueOf(cents));
        return new TaxGroup(letter == null ? "?" : letter.toString());
    }
}
