package unnamed;

/** Rabat promocji: rodzaj jego wartości. */
public interface Discount {

    ValueType getValueType();
}
