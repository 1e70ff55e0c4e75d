package unnamed;

/** Rodzaj wartości rabatu: brak, procent, kwota albo kwota narzutu. */
public enum ValueType {
    NONE,
    RATE,
    VALUE,
    MARKUP_VALUE
}
