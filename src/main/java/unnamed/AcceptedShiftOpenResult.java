/*
 * Shift-open result that unconditionally reports SHIFT_OPEN_ACCEPTED, whatever context led to it.
 */
package unnamed;

class AcceptedShiftOpenResult implements pl.com.galnolix.pcpos7.application.main.ShiftOpenResult {

    final AcceptingShiftOpenPolicy factory;
    
    AcceptedShiftOpenResult(AcceptingShiftOpenPolicy factory) {
        this.factory = factory;
    }
    
    @Override
    public CurrencyTotals[] getCurrencyTotals() {
        // Returns a zero-length array rather than null, so callers can iterate over it without a
        // null check.
        return new CurrencyTotals[0];
    }

    @Override
    public pl.com.galnolix.pcpos7.application.main.ShiftOpenStatus getStatus() {
        return pl.com.galnolix.pcpos7.application.main.ShiftOpenStatus.SHIFT_OPEN_ACCEPTED;
    }
    
}
