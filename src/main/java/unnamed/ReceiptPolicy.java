package unnamed;

/** Reguła dokumentu: tak, z ostrzeżeniem, nie. */
public enum ReceiptPolicy {
    YES,
    WARNING,
    NO
}
