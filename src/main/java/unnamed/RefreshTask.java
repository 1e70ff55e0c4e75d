/*
 * Loops forever, calling owner.applyCheckBoxes and then waiting up to period ms on its own monitor
 * unless wakeUp has already set woken. RuntimeExceptions are logged and the loop goes on, while an
 * interrupt during the wait ends the thread.
 */
package unnamed;

/** Odświeżanie systemu wymiany w tle: co period ms (albo po wakeUp()) stosuje zmienione flagi zaplecza. */
class RefreshTask implements Runnable {

    private final PcmExchangeManager owner;
    private final int period;
    private boolean woken = false;

    RefreshTask(PcmExchangeManager owner, int period) {
        this.owner = owner;
        this.period = period;
    }

    /** Budzi wątek, który od razu odświeża. */
    synchronized void wakeUp() {
        woken = true;
        notifyAll();
    }

    public void run() {
        while (true) {
            try {
                owner.applyCheckBoxes();
            } catch (RuntimeException e) {
                pl.com.galnolix.pcpos7.application.main.AppState.getLogger().log(java.util.logging.Level.SEVERE,
                        "Błąd odświeżania wymiany danych: " + e.getMessage(), e);
            }
            synchronized (this) {
                try {
                    // Testing woken under the lock keeps a wakeUp that arrives during
                    // applyCheckBoxes from being lost. The flag is reset on both paths.
                    if (!woken) {
                        wait(period);
                    }
                } catch (InterruptedException e) {
                    return;
                }
                woken = false;
            }
        }
    }
}
