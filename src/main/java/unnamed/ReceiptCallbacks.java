package unnamed;

/** Wywołania zwrotne wydruku paragonu. */
public class ReceiptCallbacks {

    private final FiscalService context;

    /** Komunikaty wydruku trafiają do dziennika czynności kasjera context. */
    public ReceiptCallbacks(FiscalService context) {
        this.context = context;
    }

    /** Komunikat wydruku (np. stan terminala). */
    public void message(String text) {
        context.logger.log(java.util.logging.Level.INFO, text);
    }
}
