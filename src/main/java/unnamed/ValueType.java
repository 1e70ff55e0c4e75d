package unnamed;

/** Rodzaj wartości rabatu: kwota albo kwota narzutu. */
public enum ValueType {
    VALUE,
    MARKUP_VALUE
}
