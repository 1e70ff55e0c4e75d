package unnamed;

/** Wybór towaru po kodzie na dokumencie dostawy: AUTO (lista przy kilku towarach), SELECT_FROM_TABLE, NONE (tylko kod). */
public enum SelectionMode {
    NONE,
    AUTO,
    SELECT_FROM_TABLE
}
