/*
 * Shift-open policy that never requires a shift to be opened and ignores the context, always
 * answering with an accepted result that refers back to this policy.
 */
package unnamed;

public class AcceptingShiftOpenPolicy implements pl.com.galnolix.pcpos7.application.main.ShiftOpenPolicy {
    
    @Override
    public pl.com.galnolix.pcpos7.application.main.ShiftOpenResult createResult(DocContext context) {
        return new AcceptedShiftOpenResult(this);
    }

    @Override
    public boolean isRequired() {
        return false;
    }
}
