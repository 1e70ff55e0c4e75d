package unnamed;

/** Kontekst pozycji transakcji promocyjnej. */
public interface TransactionContext {
}
