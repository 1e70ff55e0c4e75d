/*
 * Fills one DokKurs row through TableRow.set, with one column per setter: Lp, WalId, Kurs, Data
 * and NrTabeli.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Kurs waluty użyty w dokumencie: wiersz DokKurs. */
public class ExchangeRateLogEntry extends TableRow {

    public void b(int number) {
        set("Lp", Integer.valueOf(number));
    }

    public void c(int currencyId) {
        set("WalId", Integer.valueOf(currencyId));
    }

    public void a(INumber rate) {
        set("Kurs", rate);
    }

    /**
     * A null date writes null to Data instead of calling getDate on it.
     */
    public void a(DateValue date) {
        set("Data", date == null ? null : date.getDate());
    }

    public void a(String tableNumber) {
        set("NrTabeli", tableNumber);
    }
}
