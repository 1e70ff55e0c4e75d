package unnamed;

/**
 * Typ monitoringu: identyfikator, kategoria, rodzaj i opis (rekord z polami rodzaju, np. AppName,
 * ModuleName i ModuleDescription, OperationName, LocTableName, ValChangeName). Typy są równe,
 * gdy mają ten sam rodzaj i identyfikator.
 */
public class MonitoringType {

    private final int id;
    private final String category;
    private final TypeKind kind;
    private final DataRecord value;

    public MonitoringType(int id, String category, TypeKind kind, DataRecord value) {
        this.id = id;
        this.category = category;
        this.kind = kind;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public TypeKind getKind() {
        return kind;
    }

    public DataRecord getValue() {
        return value;
    }

    public boolean equals(Object other) {
        return other instanceof MonitoringType && ((MonitoringType) other).kind == kind && ((MonitoringType) other).id == id;
    }

    public int hashCode() {
        return kind.hashCode() * 31 + id;
    }

    /** Nazwa typu: pierwsze pole jego opisu. */
    public String toString() {
        return value.getString(value.getFieldNames()[0]);
    }
}
