/*
 * Returns Discount instances backed by a private immutable holder, so callers depend only on the
 * Discount interface. The type and value are stored exactly as given, without validation.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Tworzy rabat (Discount) o danym rodzaju i wartości. */
public final class AmountFactory {

    private AmountFactory() {
    }

    public static Discount create(ValueType type, INumber value) {
        return new Value(type, value);
    }

    private static final class Value implements Discount {

        private final ValueType type;
        private final INumber value;

        Value(ValueType type, INumber value) {
            this.type = type;
            this.value = value;
        }

        public ValueType getValueType() {
            return type;
        }

        public INumber getValue() {
            return value;
        }
    }
}
