/*
 * Immutable record of one value change in a monitoring event: the change type, whether the values
 * are numbers or text, and the values before and after, with toString showing them as "type:
 * before -> after".
 */
package unnamed;

/** Zmiana wartości w zdarzeniu monitoringu: typ zmiany, wartość przed i po. */
public class ValueChange {

    private final MonitoringType changeType;
    private final ValueKind kind;
    private final Object valueBefore;
    private final Object valueAfter;

    /** Wartości to INumber (ValueKind.Number) albo String (ValueKind.Text). */
    public ValueChange(MonitoringType changeType, ValueKind kind, Object valueBefore, Object valueAfter) {
        this.changeType = changeType;
        this.kind = kind;
        this.valueBefore = valueBefore;
        this.valueAfter = valueAfter;
    }

    public MonitoringType getChangeType() {
        return changeType;
    }

    public ValueKind getKind() {
        return kind;
    }

    public Object getValueBefore() {
        return valueBefore;
    }

    public Object getValueAfter() {
        return valueAfter;
    }

    public String toString() {
        return changeType + ": " + text(valueBefore) + " -> " + text(valueAfter);
    }

    /**
     * An INumber prints with two decimals through the "0.00" pattern, e.g. 3.456 as "3.46".
     * Anything else, including null, goes through String.valueOf, so a missing value prints as
     * "null".
     */
    private static String text(Object value) {
        return value instanceof pl.com.galnolix.utilities.numbers.INumber ? ((pl.com.galnolix.utilities.numbers.INumber) value).toStringFormatted("0.00")
                : String.valueOf(value);
    }
}
