package unnamed;

/** Identyfikatory domyślne rekordów, których dane nie wskazują. */
public interface DefaultValueProvider {

    /** Identyfikator domyślny rekordu danego rodzaju (-1: dowolnego). */
    Currency defaultFor(int kind);

    /** Numer konta (rodzaju rozliczenia) rekordu o danym identyfikatorze. */
    int getAccountId(Currency id);
}
