/*
 * Runs the save of type records through the owner's service on the thread that executes it. Any
 * failure, checked or runtime, is kept in error as a ServiceException, and the signal fires in
 * every case, so a waiting thread is always released.
 */
package unnamed;

/** Zapisuje rekordy typów przez usługę rejestru w osobnym wątku; po zakończeniu daje sygnał. */
class SaveRecordsTask implements Runnable {

    final MonitoringLog owner;
    ServiceException error = null;
    private final Signal responded;
    private final DataRecord[] records;

    SaveRecordsTask(MonitoringLog owner, Signal responded, DataRecord[] records) {
        this.owner = owner;
        this.responded = responded;
        this.records = records;
    }

    public void run() {
        try {
            owner.service.saveTypes(records);
        } catch (ServiceException e) {
            error = e;
        } catch (RuntimeException e) {
            // Wraps runtime failures so a reader of error sees one exception type.
            error = new ServiceException(e.getMessage(), e);
        } finally {
            responded.signal();
        }
    }
}
