/*
 * Runs one value-change save through the owner's service, meant for a separate thread, and reports
 * back through the error field and the responded signal.
 */
package unnamed;

/** Zapisuje zmianę wartości (tekstową: text) przez usługę rejestru w osobnym wątku. */
class WriteRecordTask implements Runnable {

    final MonitoringLog owner;
    ServiceException error = null;
    private final DataRecord record;
    private final boolean text;
    private final Signal responded;

    WriteRecordTask(MonitoringLog owner, DataRecord record, boolean text, Signal responded) {
        this.owner = owner;
        this.record = record;
        this.text = text;
        this.responded = responded;
    }

    public void run() {
        try {
            owner.service.saveValueChange(record, text);
        } catch (ServiceException e) {
            error = e;
        } catch (RuntimeException e) {
            // Runtime failures are wrapped in ServiceException, so the waiting side only has to
            // check one error type.
            error = new ServiceException(e.getMessage(), e);
        } finally {
            // Signalling in finally releases the waiting side both on success and on every caught
            // failure.
            responded.signal();
        }
    }
}
