/*
 * Immutable request that carries the paid receipt to be printed.
 */
package unnamed;

/** Zlecenie wydruku zapłaconego paragonu. */
public class PrintRequest {

    private final SourceReceipt receipt;

    public PrintRequest(SourceReceipt receipt) {
        this.receipt = receipt;
    }

    public SourceReceipt getReceipt() {
        return receipt;
    }
}
