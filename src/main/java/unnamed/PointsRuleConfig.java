package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Reguła naliczania punktów lojalnościowych: progi, przelicznik punktów, okres i wyłączone asortymenty. */
public interface PointsRuleConfig {

    Currency getRuleId();

    INumber getMinimalValue();

    boolean hasMinimalValue();

    INumber getMaximalValue();

    boolean hasMaximalValue();

    /** Kwota zakupów, za którą przysługuje getPoints() punktów. */
    INumber getValueForPoint();

    INumber getPoints();

    INumber getPointsOffset();

    boolean hasPointsOffset();

    PointsRounding getRoundingMode();

    DateValue getStartDate();

    boolean hasStartDate();

    DateValue getEndDate();

    boolean hasEndDate();

    /** Wartość opakowań nie daje punktów. */
    boolean isPackageValueExcluded();

    /** Asortyment wyłączony z naliczania punktów. */
    boolean isExcluded(Currency asort);

    boolean isCalculatePointsOnAccountMother();

    boolean isMinMaxWithExcludedAsort();
}
