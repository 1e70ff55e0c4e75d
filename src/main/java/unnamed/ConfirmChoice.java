package unnamed;

/** Potwierdzenie czynności przez kasjera: tak albo nie. */
public enum ConfirmChoice {
    NO
}
