package unnamed;

/** Dodatkowe informacje reguły lojalnościowej rabatu. */
public final class ExtraInfoFactory {

    private ExtraInfoFactory() {
    }

    /** Rodzaj reguły (RuleType) wpisu. */
    public static DataMapBuilder a(DataRecord entry) {
        return new DataMapBuilder().put("RuleType", entry.getInteger("RuleType"));
    }
}
