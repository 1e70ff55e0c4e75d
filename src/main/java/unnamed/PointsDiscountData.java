/*
 * Value holder returned as a DiscountCandidateResult: points, points value, discount, total and
 * the associated DiscountContextInfo. All are set once by the constructor and read through
 * getters, with no setters.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class PointsDiscountData implements DiscountCandidateResult {
	private INumber points = TNumbersFactory.ZERO; 
	private INumber pointsValue = TNumbersFactory.ZERO;
	private INumber discount = TNumbersFactory.ZERO;
	private INumber total = TNumbersFactory.ZERO;
	private DiscountContextInfo rule = null;

	/**
	 * Arguments are stored as given, so a null replaces the zero default of a field.
	 */
	public PointsDiscountData( INumber points, INumber pointsValue
			                 , INumber discount, INumber total, DiscountContextInfo rule){
		this.points = points;
		this.pointsValue = pointsValue;
		this.discount = discount;
		this.total = total;
		this.rule = rule;
	}
	
	@Override
	public INumber getPoints() {
		return points;
	}
	
	@Override
	public INumber getPointsValue() {
		return pointsValue;
	}
	
	@Override
	public INumber getDiscount() {
		return discount;
	}

	@Override
	public INumber getTotal() {
		return total;
	}

	@Override
	public DiscountContextInfo getRule() {
		return rule;
	}

}
