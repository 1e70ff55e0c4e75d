package unnamed;

/** Ilość w jednostce: całkowita (szt) albo z ułamkiem (kg, l). */
public enum QuantityType {
    INTEGRAL,
    FRACTIONAL
}
