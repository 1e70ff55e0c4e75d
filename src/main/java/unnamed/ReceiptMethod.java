package unnamed;

/** Sposób zapisu pozycji dokumentu: jak paragon, jak faktura, jak przyjęcie (PZ). */
public enum ReceiptMethod {
    metJakParagon,
    metJakFaktura,
    metJakPZ
}
