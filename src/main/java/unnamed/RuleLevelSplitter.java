/*
 * Turns one batch's allowed quantity into DiscountPart entries, one per ItemRecord. When the
 * allowed quantity equals the batch total, each record gets a part for its whole quantity.
 * Otherwise records from selectFor are consumed in order until the quantity runs out. Kind 0 makes
 * those parts fixed-price parts, priced from the first record's net price.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.RoundMode;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * <b>Rozpisanie rabatu z limitu towaru na pozycje grupy</b>
 *
 */
class RuleLevelSplitter {
		
	private INumber percent = TNumbersFactory.ZERO;
	private INumber maxAmount = TNumbersFactory.ZERO;
	
	public INumber remaining = TNumbersFactory.ZERO;

	private DiscountBatch batch = null;
	
	private int kind = -1;
	
	RuleLevelSplitter( int kind, INumber percent, INumber maxAmount
			, INumber remaining, DiscountBatch coupons) {
		
		this.kind = kind;
		
		this.percent = percent;
		this.maxAmount = maxAmount;
		
		this.remaining = remaining;
		this.batch = coupons;
	}
	
	ArrayList buildParts() {
		
		ArrayList parts = new ArrayList();
		
		boolean coversAllCoupons = (remaining.compareTo(batch.getTotalQuantity()) == 0);
		
		// Jeśli limit obejmuje całą grupę, rabat dotyczy wszystkich pozycji
		
		if ( coversAllCoupons ) {
			
			Iterator couponIterator = batch.getItems().iterator();
			ItemRecord coupon = null;
			
			while ( couponIterator.hasNext() ) {
				
				coupon = (ItemRecord)couponIterator.next();
				
				// These parts carry no fixed price, so with kind 0 they count as neither percent
				// nor fixed.
				parts.add( new DiscountPart( coupon.id, percent
							, coupon.quantity, kind, false, TNumbersFactory.ZERO ));
			};
			
			return parts;
		};
		
		boolean isFixed = false;
		INumber percentCalculated = TNumbersFactory.ZERO;
		
		if ( kind == 0 ) {
			
			// Cena po rabacie procentowym liczona od ceny pierwszej pozycji
			
			INumber currentPrice = ((ItemRecord)batch.getItems().get(0)).unitNet;
			
			// Example: unitNet 12.50 and percent 20 give 2.50, rounded down to cents, so the fixed
			// price becomes 10.00.
			INumber discount = currentPrice.multiply( percent )
					.divide( TNumbersFactory.HUNDRED, 2, RoundMode.DOWN);
			
			percentCalculated = currentPrice.subtract( discount );
			
			isFixed = true;
		};
		
		// Rozpisanie limitu na kolejne pozycje

		INumber couponLimit = remaining;
		
		Iterator couponIterator = batch.selectFor( couponLimit ).iterator();
		ItemRecord coupon = null;
		
		INumber currentDiscount = TNumbersFactory.ZERO;
		
		while ( couponIterator.hasNext() ) {
			
			coupon = (ItemRecord)couponIterator.next();

			// Ilość objęta rabatem w pozycji

			INumber count;
			// Example: remaining 5 over records of 3 and 4 gives counts 3 then 2, after which the
			// limit is zero.
			if ( couponLimit.compareTo( coupon.quantity ) > 0 ) {
				
				count = coupon.quantity;
			} else {
				
				count = couponLimit;
			};
			
			// Zaktualizowanie limitu roboczego
			
			couponLimit = couponLimit.subtract( count );

			parts.add( new DiscountPart( coupon.id, percent
					, count, kind, isFixed, percentCalculated ));

			// The loop also ends when selectFor yields no more records, possibly with some limit
			// left over.
			if ( couponLimit.isZero() )
				break;
		}
		
		return parts;
	}		
}
