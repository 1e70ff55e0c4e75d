/*
 * Package-private holder of one rule item's limits: an amount, a quantity threshold and an
 * optional percent limit, where null leaves the percent check out.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * <b>Limity rabatu dla towaru reguły promocyjnej</b>
 */

class DiscountLimit {
	
	INumber amount = TNumbersFactory.ZERO;
	INumber threshold = TNumbersFactory.ZERO;
	INumber percentLimit = null;
	
	DiscountLimit( INumber amount, INumber quantity, INumber percentLimit ) {
		
		this.amount = amount;
		this.threshold = quantity;

		this.percentLimit = percentLimit;		
	}	
}
