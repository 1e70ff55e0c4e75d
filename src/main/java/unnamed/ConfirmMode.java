package unnamed;

/** Potwierdzanie czynności: zawsze, pytanie kasjera, nigdy. */
public enum ConfirmMode {
    YES,
    ASK,
    NO
}
