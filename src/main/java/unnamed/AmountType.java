package unnamed;

/** Co niesie kod ważony: ilość (QUANTITY) albo wartość (VALUE). */
public enum AmountType {
    QUANTITY,
    VALUE
}
