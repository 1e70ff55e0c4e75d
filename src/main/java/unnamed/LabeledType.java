/*
 * Immutable pair of a value type and a display label, holding a reference to the ReceiptCallbacks
 * it belongs to.
 */
package unnamed;

class LabeledType implements LabelProvider {

    private final ValueType type;
    private final String label;
    final ReceiptCallbacks owner;

    LabeledType(ReceiptCallbacks owner, ValueType type, String label) {
        this.owner = owner;
        this.type = type;
        this.label = label;
    }

    @Override

    public ValueType getType() {
        return type;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
