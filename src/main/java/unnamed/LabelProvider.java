package unnamed;

/** Rodzaj wartości z jego etykietą. */
public interface LabelProvider {

    ValueType getType();

    String getLabel();
}
