/*
 * Carries one position's share of a discount: index, base price, gross price, item id and points.
 * Discount and final discount are rounded to two places when set. getDiscountValue returns the
 * final discount once it is set, and otherwise gross price minus discount; for example, gross
 * 10.00 and discount 7.50 give 2.50.
 */
package unnamed;

import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class DiscountLine {
	
	private int index; 
	private INumber basePrice = null;
	private INumber grossPrice = null;
	private INumber discount = TNumbersFactory.ZERO;
	private INumber finalDiscount = null;
	UUID itemId = null;
	private INumber pointsAmount = TNumbersFactory.createNumber(0);

	public DiscountLine(int index, INumber basePrice
			, INumber grossPrice, UUID itemId, INumber pointsAmount) {
		this.index = index;
		this.basePrice = basePrice;
		this.grossPrice = grossPrice;
		this.itemId = itemId;
		
		this.pointsAmount = pointsAmount;
	}

	public INumber getPointsAmount() {
		return pointsAmount;
	}

	public void setPointsAmount(INumber pointsAmount) {
		this.pointsAmount = pointsAmount;
	}

	public int getIndex() {
		return index;
	}
	
	public INumber getBasePrice() {
		return basePrice;
	}
	
	public INumber getDiscountValue() {
		
		if (finalDiscount == null)
			return grossPrice.subtract(discount).round(2);
		else
			return finalDiscount.round(2);
	}
	
	public void setFinalDiscount( INumber finalDiscount ) {
	
		this.finalDiscount = finalDiscount.round(2);
	}
	
	public INumber getGrossPrice() {
		// Gross price is kept as passed and rounded only on read.
		return grossPrice.round(2);
	}
	
	public INumber getDiscount() {
		return discount.round(2);
	}

	public void setDiscount(INumber discount) {
		this.discount = discount.round(2);
	}
	
}
