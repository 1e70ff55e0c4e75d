package unnamed;

/** Forma płatności paragonu API: rodzaj i terminal płatniczy (karta). */
public class TenderKind {

    private final PaymentMethod2 kind;
    private final String terminalName;

    TenderKind(PaymentMethod2 kind, String terminalName) {
        this.kind = kind;
        this.terminalName = terminalName;
    }

    public PaymentMethod2 getKind() {
        return kind;
    }

    public String getTerminalName() {
        return terminalName;
    }
}
