package unnamed;

/** Odpowiedź kasjera w oknie pytania: potwierdzenie albo rezygnacja. */
public enum DialogResult {
    CONFIRMED,
    CANCELLED
}
