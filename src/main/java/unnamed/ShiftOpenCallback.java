package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppState;
import pl.com.galnolix.pcpos7.application.main.SessionHandler;

/**
 * Zmiana kasjera otwarta po zamknięciu poprzedniej: wpis w dzienniku programu. Zamknięcia
 * poprzedniej zmiany nic nie wstrzymuje (NoOpSessionHandler).
 */
public class ShiftOpenCallback {

    public SessionHandler getSessionHandler() {
        return new NoOpSessionHandler(this);
    }

    public void shiftOpened(CashierShift closed, CashierShift opened) {
        AppState.getLogger().log(Level.INFO, "Zamknięto zmianę " + (closed == null ? "-" : String.valueOf(closed.getShiftId())) + ", otwarto zmianę "
                + opened.getShiftId());
    }
}
