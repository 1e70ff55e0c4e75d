package unnamed;

/** Reguła rabatowa zaimportowana z serwisu PC-Loyalty: identyfikator w bazie i w serwisie, stan, brak obrazków. */
public class ImportedRule {

    private final Integer id;
    private final Integer externalId;
    private final RuleStatus status;
    private final boolean missingImages;

    ImportedRule(Integer id, Integer externalId, RuleStatus status, boolean missingImages) {
        this.id = id;
        this.externalId = externalId;
        this.status = status;
        this.missingImages = missingImages;
    }

    /** Identyfikator reguły w bazie (PromotionRule.RuleId); reguła niepełna: identyfikator serwisu. */
    public Integer getId() {
        return id;
    }

    public Integer getExternalId() {
        return externalId;
    }

    public RuleStatus getStatus() {
        return status;
    }

    public boolean hasMissingImages() {
        return missingImages;
    }
}
