package unnamed;

/** Rekord dokumentu budowany przez set(nazwa, wartość): ten sam {@link DataMapBuilder}. */
public class FieldMap extends DataMapBuilder {

    public FieldMap set(String name, Object value) {
        put(name, value);
        return this;
    }
}
