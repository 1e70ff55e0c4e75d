package unnamed;

/** Odpowiedź kasjera na pytanie. */
public enum DialogAnswer {
    YES,
    NO
}
