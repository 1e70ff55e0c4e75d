package unnamed;

/** Co niesie kod artykułu: ilość. */
public enum QuantityKind {
    QUANTITY
}
