/*
 * Three static shortcuts onto the public DiscountItem3 constructor, differing in which of label,
 * header and points they accept; absent ones become an empty string or zero. The header argument
 * lands in the comment field that getCode returns.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class DiscountItemFactory {

	public static DiscountItem3 createItem( Currency product, INumber value
										   , Discount rate
										   , String header, DiscountRole type, DiscountTypeTag kind ) { 
	
		return new DiscountItem3( product, "" , value, rate, type, kind, header, TNumbersFactory.ZERO );
	}
	
	public static DiscountItem3 createItemWithPoints( Currency product, String label, INumber value
			   , Discount rate
			   , String header, DiscountRole type, DiscountTypeTag kind, INumber points ) { 

		return new DiscountItem3( product, label , value, rate, type, kind, header, points );
	}

	public static DiscountItem3 createLabeledItem( Currency product, String label, INumber value
			   , Discount rate
			   , DiscountRole type, DiscountTypeTag kind ) { 

		// No header here, so getCode on the result gives an empty string.
		return new DiscountItem3( product, label , value, rate, type, kind, "", TNumbersFactory.ZERO );
	}
}
