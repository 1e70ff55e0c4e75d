package unnamed;

/** Identyfikatory domyślne rekordów, których dane nie wskazują. */
public interface DefaultValueProvider {

    /** Identyfikator domyślny rekordu danego rodzaju (-1: dowolnego). */
    Currency defaultFor(int kind);

    /** Identyfikator dokumentu kasy: kasa i numer. */
    Currency createId(int posId, int number);

    /** Kasa i numer z identyfikatora dokumentu (odwrotność createId). */
    int[] splitId(Currency id);

    /** Numer konta (rodzaju rozliczenia) rekordu o danym identyfikatorze. */
    int getAccountId(Currency id);
}
