/*
 * Print step that always tells the caller to proceed and hands out a new ReadySignal on each
 * getSignal call.
 */
package unnamed;

class ProceedingResult implements PrintStep {

    final NoOpPrinterService service;
    
    ProceedingResult(NoOpPrinterService service) {
        this.service = service;
    }
    
    @Override
    public PrintStepResult getResult() {
        return PrintStepResult.PROCEED;
    }

    @Override
    public Signal getSignal() {
        return new ReadySignal();
    }
    
    
}
