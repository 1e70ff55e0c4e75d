/*
 * Builds discount definitions as anonymous ValueDefinition objects that hand back the given type
 * and value unchanged on every call, with no checks on either.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Tworzy definicje rabatu. */
public final class ValueFactory {

    private ValueFactory() {
    }

    public static ValueDefinition create(final ValueType type, final INumber value) {
        return new ValueDefinition() {
            public ValueType getType() {
                return type;
            }

            public INumber getValue() {
                return value;
            }
        };
    }
}
