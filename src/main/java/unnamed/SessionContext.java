package unnamed;

/** Stan sesji edycji dokumentu. */
public interface SessionContext {

    /** Dokumentu nie wolno już zmieniać. */
    boolean isReadOnly();
}
