/*
 * Holds one discount threshold read from a data record: getMinimum returns the DiscountRate value,
 * getMaximum the ThresholdValue and getCount the DiscountLevel integer.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class ThresholdDiscount implements ValueDiscount {

	private INumber discountRate; 
	private INumber thresholdValue; 
	private int discountLevel;
	final DiscountSource parent;
	
	public ThresholdDiscount(DiscountSource parent, DataRecord threshold) {
		this.parent = parent;
		this.discountRate = TNumbersFactory.ZERO;
		this.thresholdValue = TNumbersFactory.ZERO; 
		this.discountLevel = 0;
		
		// Zero defaults stay in place for any field not reached when a read throws DataException,
		// which is only printed, so the object is still built.
		try {
			// wymagane przez blok catch
			if (false) {
				throw (DataException) null;
			}
			this.thresholdValue = TNumbersFactory.createNumber(threshold.getValue("ThresholdValue"));
			this.discountRate = TNumbersFactory.createNumber(threshold.getValue("DiscountRate"));
			this.discountLevel = threshold.getInteger("DiscountLevel"); 
		} catch (DataException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public INumber getMinimum() {		
		return discountRate;
	}
	
	
	@Override
	public INumber getMaximum() {
		return thresholdValue;
	}

	@Override
	public int getCount() { 
		return discountLevel;
	}

}
