package unnamed;

/** Identyfikator rekordu pod nazwą używaną przy zwrotach: ten sam {@link Currency}. */
public class Amount extends Currency {

    public Amount(int... parts) {
        super(parts);
    }

    Amount(Currency id) {
        super(id.parts);
    }

    /** Kopia identyfikatora. */
    public Amount getValue() {
        return new Amount(parts);
    }
}
