/*
 * One item's discount part from a level split: item index, level, count, mode and an optional
 * fixed price. Mode 1 marks a percent part, and mode 2 or the fixed-price flag marks a fixed part.
 * getValue gives the fixed price in fixed-price mode and the level otherwise.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class DiscountPart {

	int itemIndex = 0;
	INumber level = TNumbersFactory.ZERO;
	INumber count = TNumbersFactory.ZERO;
	INumber fixedPrice = TNumbersFactory.ZERO;

	int mode = 0;

	boolean fixedPriceMode = false;
	
	public DiscountPart(int itemIndex, INumber level, INumber count, int mode, boolean isFixed, INumber fixed) {
		
		this.itemIndex = itemIndex;
		this.level = level;
		this.count = count;
		this.mode = mode;
		this.fixedPriceMode = isFixed;
		this.fixedPrice = fixed;
	};
	
	boolean isPercent() {
		
		if ( mode == 1 )
			return true;
		
		return false;
	}
	
	boolean isFixed() {
		
		if ( fixedPriceMode )
			return true;
	
		if ( mode == 2 )
			return true;
		
		return false;	
	}
	
	public INumber getValue(){
		if(fixedPriceMode)
			return fixedPrice;
		
		return level;
	}

}
