/*
 * Printer service whose configure does nothing, whose steps always report PROCEED with a ready
 * signal, and which returns null for any wait handle.
 */
package unnamed;

public class NoOpPrinterService implements PrinterService {

    @Override
    public PrintStep createStep(PrintRequest request) {
        return new ProceedingResult(this);
    }

    @Override
    public void configure(boolean isTest, boolean isKitchen) {
    }

    @Override
    public WaitHandle getWaitHandle(String errorMessage) {
        return null;
    }
    
}
