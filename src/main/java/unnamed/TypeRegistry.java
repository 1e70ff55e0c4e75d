package unnamed;

/** Rejestr typów monitoringu: aplikacje, moduły, operacje, tabele i zmiany wartości. */
public interface TypeRegistry {

    /** Dopisuje typy, których rejestr nie zna; zwraca ich liczbę. */
    int registerTypes(MonitoringType[] applTypes, MonitoringType[] operationTypes, MonitoringType[] moduleTypes,
            MonitoringType[] tableTypes, MonitoringType[] valChangeTypes) throws MonitoringException;

    MonitoringType[] getTypes(TypeKind kind);

    /** Typ o danym identyfikatorze; null, gdy go nie ma. */
    MonitoringType findType(int id);
}
