package unnamed;

/** Rodzaj typu monitoringu: kod w kolumnie Type tabeli typów. */
public enum TypeKind {
    ApplType(1),
    ModuleType(2),
    OperationType(3),
    TableName(4),
    ValChangeType(5);

    private final int id;

    TypeKind(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
