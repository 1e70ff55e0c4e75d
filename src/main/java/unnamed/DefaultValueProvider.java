package unnamed;

/** Identyfikatory domyślne rekordów, których dane nie wskazują. */
public interface DefaultValueProvider {

    /** Identyfikator domyślny rekordu danego rodzaju (-1: dowolnego). */
    Currency defaultFor(int kind);
}
