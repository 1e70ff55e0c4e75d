package unnamed;

/** Wiersz transakcji promocyjnej. */
public interface TransactionLine {
}
