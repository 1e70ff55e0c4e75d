/*
 * Builds the till line for printouts from the ini PosId (default 1) and the cashier's name and
 * surname, both read once at construction.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppState;

/** Stanowisko kasowe na wydruku: numer kasy i kasjer. */
public class PaydeskInfo {

    private final int posId = AppState.getIniFile().getInt("Sale", "PosId", 1);
    private final String cashier = AppState.getCashier() == null ? "" : AppState.getCashier().getName() + " " + AppState.getCashier().getSurname();

    public String toString() {
        // With no cashier the suffix is dropped, so the default till prints as "Kasa 1".
        return "Kasa " + posId + (cashier.isEmpty() ? "" : ", kasjer " + cashier);
    }
}
