/*
 * Copies one points-rule record into fields at construction and serves them through
 * PointsRuleConfig getters that only return those fields. Optional inputs are read only when the
 * record has the field, and the matching has methods report presence by testing the field for
 * null, so callers should check them before using the minimum, maximum, offset or dates.
 */
package unnamed;

import java.util.HashSet;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class PointsRule implements PointsRuleConfig {

	private Currency ruleId;
	private String ruleName;
	private INumber minimalValue = null;
	private INumber maximalValue = null;
	private INumber valueForPoint = TNumbersFactory.ZERO;
	/**
	 * Stays one when the record has no Points field; valueForPoint is always overwritten by the
	 * constructor, so its zero default is never seen.
	 */
	private INumber points = TNumbersFactory.ONE;
	private INumber pointsOffset;
	private PointsRounding roundingMode;
	/**
	 * Holds the keys of excluded assortment ids rather than the Currency objects, which is what
	 * isExcluded looks up.
	 */
	private HashSet excludedAsort = null;
	private boolean isPackageValueExcluded;
	private DateValue startDate = null;
	private DateValue endDate = null;
	private boolean calculatePointsOnAccountMother = false;
	private boolean minMaxWithExcludedAsort = false;

	public PointsRule(DataRecord rule) {

		this.ruleId = rule.getCurrency("RuleId");
		this.ruleName = rule.getString("RuleName");
		if (rule.hasField("MinimalValue"))
			this.minimalValue = TNumbersFactory.createNumber(rule
					.getValue("MinimalValue"));
		if (rule.hasField("MaximalValue"))
			this.maximalValue = TNumbersFactory.createNumber(rule
					.getValue("MaximalValue"));
		this.valueForPoint = TNumbersFactory.createNumber(rule
				.getValue("ValueForPoint"));
		if (rule.hasField("Points"))
			this.points = TNumbersFactory.createNumber(rule.getValue("Points"));
		if (rule.hasField("PointsOffset"))
			this.pointsOffset = TNumbersFactory.createNumber(rule
					.getValue("PointsOffset"));
		this.roundingMode = null;
		// Codes 0 to 3 select the four rounding modes; any other code, such as 4, leaves
		// roundingMode null, so getRoundingMode can return null.
		int roundingMode = rule.getInteger("RoundingMode");
		if (roundingMode == 0) {
			this.roundingMode = PointsRounding.lprmFractional;
		} else if (roundingMode == 1) {
			this.roundingMode = PointsRounding.lprmAlwaysDown;
		} else if (roundingMode == 2) {
			this.roundingMode = PointsRounding.lprmAlwaysUp;
		} else if (roundingMode == 3) {
			this.roundingMode = PointsRounding.lprmMath;
		}
		if (rule.hasField("StartDate"))
			this.startDate = DateUtils.toDateValue(rule.getDate("StartDate"));
		if (rule.hasField("EndDate"))
			this.endDate = DateUtils.toDateValue(rule.getDate("EndDate"));
		this.isPackageValueExcluded = rule.getBoolean("IsPackageValueExcluded");
		this.excludedAsort = new HashSet();
		if (rule.hasField("ExcludedAsort")) {
			DataRecordList excludedAsort = rule.getRecordList("ExcludedAsort");
			for (int i = 0; i < excludedAsort.size(); i++) {
				DataRecord record = (DataRecord) excludedAsort.get(i);
				// Only entries with paramtype 0 are used; a null or empty Param1 is skipped, and
				// repeated ids collapse to one key in the set.
				if (record.getInteger("paramtype") == 0) {
					Currency id = record.getCurrency("Param1");
					if (id != null && !id.isEmpty())
						this.excludedAsort.add(id.getKey());
				}
			}
		}
		// Both flags keep their false defaults when the record lacks the field.
		if (rule.hasField("CalculatePointsOnAccountMother"))
			this.calculatePointsOnAccountMother = rule.getBoolean("CalculatePointsOnAccountMother");
		if (rule.hasField("MinMaxWithExcludedAsort"))
			this.minMaxWithExcludedAsort = rule.getBoolean("MinMaxWithExcludedAsort");
	}

	@Override
	public INumber getMaximalValue() {
		return maximalValue;
	}

	@Override
	public INumber getMinimalValue() {
		return minimalValue;
	}

	@Override
	public INumber getPointsOffset() {
		return pointsOffset;
	}

	@Override
	public PointsRounding getRoundingMode() {
		return roundingMode;
	}

	@Override
	public INumber getValueForPoint() {
		return valueForPoint;
	}

	@Override
	public INumber getPoints() {
		return this.points;
	}

	/**
	 * True only if MaximalValue was present in the record, since the field is otherwise left null.
	 */
	@Override
	public boolean hasMaximalValue() {
		if (this.maximalValue != null)
			return true;
		return false;
	}

	@Override
	public boolean hasMinimalValue() {
		if (this.minimalValue != null)
			return true;
		return false;
	}

	@Override
	public boolean isPackageValueExcluded() {
		return this.isPackageValueExcluded;
	}

	@Override
	public boolean hasPointsOffset() {
		if (this.pointsOffset != null)
			return true;
		return false;
	}

	@Override
	public Currency getRuleId() {
		return ruleId;
	}

	/**
	 * Matches by key, so a different Currency object with the same key counts as excluded; asort
	 * itself must not be null because getKey is called on it.
	 */
	@Override
	public boolean isExcluded(Currency asort) {
		return excludedAsort.contains(asort.getKey());
	}

	@Override
	public DateValue getStartDate() {
		return startDate;
	}

	@Override
	public DateValue getEndDate() {
		return endDate;
	}

	@Override
	public boolean hasEndDate() {
		if (this.endDate != null)
			return true;
		return false;
	}

	@Override
	public boolean hasStartDate() {
		if (this.startDate != null)
			return true;
		return false;
	}

	@Override
	public boolean isCalculatePointsOnAccountMother() {
		return calculatePointsOnAccountMother;
	}

	@Override
	public boolean isMinMaxWithExcludedAsort() {
		return minMaxWithExcludedAsort;
	}

}
