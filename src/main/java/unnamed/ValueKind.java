package unnamed;

/** Rodzaj wartości zmiany: liczba (INumber) albo tekst. */
public enum ValueKind {
    Number,
    Text
}
