package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppState;

/** Zmiana kasjera otwarta po zamknięciu poprzedniej: wpis w dzienniku programu. */
public class ShiftOpenCallback {

    public void shiftOpened(CashierShift closed, CashierShift opened) {
        AppState.getLogger().log(Level.INFO, "Zamknięto zmianę " + (closed == null ? "-" : String.valueOf(closed.getShiftId())) + ", otwarto zmianę "
                + opened.getShiftId());
    }
}
