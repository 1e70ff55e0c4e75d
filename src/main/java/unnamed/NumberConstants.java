package unnamed;

/** Wartości parametrów SQL oznaczające NULL danego typu. */
public enum NumberConstants {
    INTEGER
}
