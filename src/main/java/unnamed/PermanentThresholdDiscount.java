/*
 * Holds a threshold discount read once from a data record: getLimit returns the DiscountRate
 * value, getAmount the ThresholdValue and isCapped the IsDiscountPermanent flag.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class PermanentThresholdDiscount implements LimitedDiscount {

	private INumber discountRate; 
	private INumber thresholdValue; 
	private boolean isDiscountPermanent;
	final DiscountSource parent;
	
	public PermanentThresholdDiscount(DiscountSource parent, DataRecord structure) {
		this.parent = parent;
		this.discountRate = TNumbersFactory.ZERO;
		this.thresholdValue = TNumbersFactory.ZERO;
		this.isDiscountPermanent = false;
		
		// Fields are set to zero and false first, so if a read throws DataException the trace is
		// printed and any field not yet read keeps its default; a failure on DiscountRate leaves
		// the threshold set and the rate zero.
		try {
			// wymagane przez blok catch
			if (false) {
				throw (DataException) null;
			}
			this.thresholdValue = TNumbersFactory.createNumber(structure.getValue("ThresholdValue"));
			this.discountRate = TNumbersFactory.createNumber(structure.getValue("DiscountRate"));
			this.isDiscountPermanent = structure.getBoolean("IsDiscountPermanent"); 
		} catch (DataException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public INumber getLimit() {		
		return discountRate;
	}
	
	@Override
	public INumber getAmount() {
		return thresholdValue;
	}

	@Override
	public boolean isCapped() { 
		return isDiscountPermanent;
	}

}
