package unnamed;

/** Reguła programu lojalnościowego w mapie zapisu dokumentu. */
public final class RuleMapper {

    private RuleMapper() {
    }

    public static DataMapBuilder a(RuleData rule) {
        return new DataMapBuilder().put("RuleId", Integer.valueOf(rule.getId())).put("Code", rule.getCode()).put("Value", rule.getValue());
    }
}
