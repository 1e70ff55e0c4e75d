/*
 * Runs one insertEvent call of the owner's service on another thread and signals a waiting thread
 * when it is done. The caller reads result or error after the signal.
 */
package unnamed;

/** Zapisuje zdarzenie przez usługę rejestru w osobnym wątku; result to identyfikator zdarzenia. */
class InsertEventTask implements Runnable {

    final MonitoringLog owner;
    /**
     * Stays -1 when the call fails.
     */
    int result = -1;
    ServiceException error = null;
    private final DataRecord data;
    private final Signal responded;

    InsertEventTask(MonitoringLog owner, DataRecord data, Signal responded) {
        this.owner = owner;
        this.data = data;
        this.responded = responded;
    }

    public void run() {
        try {
            // Reads the service through the owner at run time, not at construction.
            result = owner.service.insertEvent(data);
        } catch (ServiceException e) {
            error = e;
        } catch (RuntimeException e) {
            // Wraps unchecked exceptions, so a caller checks only one error type.
            error = new ServiceException(e.getMessage(), e);
        } finally {
            // Signals in finally so a waiting thread wakes even when the call throws.
            responded.signal();
        }
    }
}
