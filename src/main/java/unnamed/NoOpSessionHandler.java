/*
 * Session handler that neither blocks nor can be skipped, and reports currency totals as an empty
 * array rather than null; it keeps the ShiftOpenCallback that created it.
 */
package unnamed;

class NoOpSessionHandler implements pl.com.galnolix.pcpos7.application.main.SessionHandler {

    final ShiftOpenCallback owner;
    
    NoOpSessionHandler(ShiftOpenCallback owner) {
        this.owner = owner;
    }
    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public CurrencyTotals[] getCurrencyTotals() {
        return new CurrencyTotals[0];
    }

    @Override
    public boolean isSkippable() {
        return false;
    }
    
}
