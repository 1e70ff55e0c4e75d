package unnamed;

/** Rodzaj wartości rabatu: brak, procent, kwota, procent albo kwota narzutu. */
public enum ValueType {
    NONE,
    RATE,
    VALUE,
    MARKUP_RATE,
    MARKUP_VALUE
}
