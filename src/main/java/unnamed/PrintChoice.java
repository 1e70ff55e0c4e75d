package unnamed;

/** Wydruk dokumentu: tak albo nie. */
public enum PrintChoice {
    YES
}
