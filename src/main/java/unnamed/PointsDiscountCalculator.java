package unnamed;

import java.util.ArrayList;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.RoundMode;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * <b>Wyznaczanie rabatu z reguły promocyjnej typu "Rabat za punkty"</b><br>
 * <p>
 * Rabat rozdzielany jest na pozycje transakcji, a dla każdej pozycji wyznaczana
 * jest wartość punktowa rabatu.
 * </p>
 */
public class PointsDiscountCalculator {
	
	/**
	 * This is set on every buildDiscounts call and read by the static logging methods. Being
	 * static, it holds the logger of the most recent call.
	 */
	static Logger logger = null;	
	
	/**
	 * These are running totals across logPointDiscount calls. Only logTotalPointDiscount clears
	 * them, and only while a logger is set.
	 */
	static INumber totalDiscount = TNumbersFactory.createNumber(0);
	static INumber totalPointsValue = TNumbersFactory.createNumber(0);
	
	/**
	 * Wyznacza rabat dla bieżącej transakcji.
	 * @param rule - instancja reguły promocyjnej związanej z rabatem.
	 * @param base - bieżący stan naliczań promocyjnych (podstawa naliczenia rabatów).
	 * @param trx - instancja bieżącej transakcji sprzedaży.
	 * @param filter - narzędzie filtrowania.
	 * @param log - logger zdarzeń z procesu naliczeń
	 * @return wynik naliczania rabatu
	 * @throws DiscountException2
	 */
	
	static DiscountContext buildDiscounts( PromotionRule rule, DiscountContextInfo base
	                                     , MutableTransaction trx, ItemFilter filter
						  			     , Logger log ) throws DiscountException2 {
		
		PointsDiscountCalculator.logger = log;				
		
		// Etap 1: sprawdzam, czy reguła będzie uczestniczyła
		// w naliczaniu rabatu
		
		INumber totalAmount = ItemDiscountCalculator.sumMatchingAmount(
				trx, MatcherFactory.createMatcherFromFlags(rule), false);
		// A null minimum means there is no threshold. A qualifying amount below the minimum drops
		// the rule with no result.
		if (rule.getMinimumAmount() != null) {
			
			if (totalAmount.compareTo(rule.getMinimumAmount()) < 0)
				return null;
		}
		
		// Zero, used when the limit is absent or empty, turns off the points check in stage 3
		// because isPositive is false.
		INumber maxPoints = TNumbersFactory.ZERO;
		if (rule.getPointsLimit() != null && rule.getPointsLimit().length() > 0)
			maxPoints = parseAmount( rule.getPointsLimit() );
		
		// Etap 2: Projekcja wycen pozycji koszyka.
		
		ArrayList fullPriceItems = new ArrayList(); 
		ArrayList discountedItems = new ArrayList(); 
		for (int i=0; i<trx.getItemCount(); ++i) {
		
			if ( !trx.isCancelled(i) && !trx.isReturn(i)
				    && !trx.isExcluded(i) && !trx.isSubItem(i) && trx.isActive(i)) {

				if ( filter.isAccepted(i) ) {
					
					// Lines whose price still equals the original price go to the full-price list,
					// and all others go to the discounted list. The allocator receives both lists.
					if (trx.getOriginalPrice(i).compareTo( trx.getPrice(i) ) == 0)
						fullPriceItems.add(new BasketItem(trx, filter.isAccepted(i), i));
					else
						discountedItems.add( new BasketItem(trx, filter.isAccepted(i), i) );
				};		            			            		
			};						
		};
				
		ArrayList discount = ItemDiscountCalculator.distributeDiscount( 
													fullPriceItems, discountedItems
													, base.getDiscount(), trx.getPolicy(), true, trx.getPriceSettings() );
		
		// When no allocation comes back, the result is null and base is left untouched.
		if (discount.size() == 0)
			return null;
		
		ArrayList discountSplit = null;
		INumber disc = TNumbersFactory.ZERO;
		discountSplit = new ArrayList();			
		for (int i=0; i<discount.size(); ++i) {
		
			AllocatedDiscount allocation = (AllocatedDiscount)discount.get(i);	

			INumber discountValue = allocation.getUnitDiscount(); 
			// Each line's discount is rounded to 2 places. disc sums these rounded values, so it
			// can differ from the base discount by a few grosze. For example, 0.333 × 3 = 0.999
			// becomes 1.00.
			INumber grossDiscountValue = discountValue.multiply(allocation.getQuantity()).round(2);
			disc = disc.add(grossDiscountValue);
			INumber grossPrice = allocation.price.multiply(allocation.getQuantity()).round(2);

			DiscountLine dLine = new DiscountLine(allocation.getIndex(),
					allocation.getQuantity(), grossPrice, allocation.getItemId(), TNumbersFactory.createNumber(0));

			// This stores the price after discount, not the discount itself. Because
			// setFinalDiscount follows, getDiscountValue returns the final discount.
			dLine.setDiscount(allocation.price.subtract(allocation.getUnitDiscount()).multiply(allocation.getQuantity()));

			dLine.setFinalDiscount(grossDiscountValue);
			discountSplit.add(dLine);
		};

		
		// Etap 3: Przy limicie punktów sprawdzam, czy wartość punktowa rabatu
		// nie przekracza dostępnych punktów; w przeciwnym razie wyrównuję
		// groszowe różnice rabatu na pozycjach
		
		if (maxPoints.isPositive() && !trx.isWithoutLimit() &&
				disc.compareTo(base.getDiscount()) != 0) {
		
			// Points value of the summed discount. If it exceeds the points held in base, the
			// limit flag is set and no result is returned.
			INumber gross = calcRuleDiscount(rule, disc);
			
			if( gross.compareTo(base.getPoints()) > 0 ) {
				
				base.setLimitExceeded(true);
				return null;
			};
		} else {

			// Caps the correction loop at 101 passes, so a difference that cannot be closed ends
			// the loop rather than spinning forever.
			int maxTry = 0;

			if (disc.compareTo(base.getDiscount()) != 0) {
				INumber diff = disc.subtract(base.getDiscount());

				// Each pass moves disc toward the base discount by 0.01 per line, and diff is
				// recomputed before each line. For example, with disc 10.02 and base 10.00, the
				// first two lines each give up 0.01.
				while (!diff.round(2).isZero()) {
					for (DiscountLine discLine : (ArrayList<DiscountLine>)discountSplit) {

						diff = disc.subtract(base.getDiscount());
						if (diff.round(2).isZero())
							break;

						if (diff.isNegative()) {
							// Only lines whose gross price is above 0.01 receive the extra grosz.
							if (discLine.getGrossPrice().subtract(TNumbersFactory.createNumber(0.01)).isPositive()) {
								discLine.setDiscount(discLine.getDiscount().subtract(TNumbersFactory.createNumber(0.01)));
								discLine.setFinalDiscount(discLine.getDiscountValue().add(TNumbersFactory.createNumber(0.01)));
								disc = disc.add(TNumbersFactory.createNumber(0.01));
							};
						} else {
							discLine.setDiscount(discLine.getDiscount().add(TNumbersFactory.createNumber(0.01)));
							discLine.setFinalDiscount(discLine.getDiscountValue().subtract(TNumbersFactory.createNumber(0.01)));
							disc = disc.subtract(TNumbersFactory.createNumber(0.01));

						}
					}

					maxTry++;
					if (maxTry > 100)
						break;
				}
			}
		}

		// Etap 4: Obliczenie ilości punktów na pozycjach i sumarycznie 

		INumber allLines = TNumbersFactory.createNumber(0);
		// Points per line are rule value × line discount / divisor, truncated to 4 places. The
		// total sums the truncated values. For example, with value 1, divisor 3 and lines of 0.50
		// and 0.50, the sum is 0.1666 + 0.1666 = 0.3332 rather than 0.3333.
		for (DiscountLine discLine : (ArrayList<DiscountLine>)discountSplit) {

			allLines = allLines.add((rule.getRuleValue().multiply(
					discLine.getDiscountValue())).divide(rule.getValueDivisor(),4,RoundMode.DOWN));

			discLine.setPointsAmount((rule.getRuleValue().multiply(
					discLine.getDiscountValue())).divide(rule.getValueDivisor(),4,RoundMode.DOWN));

		}
		
		// Etap 5: Utworzenie wyniku naliczeń

		ArrayList discountsDetails = new ArrayList();
		// This list stays empty and is passed as is to the result.
		ArrayList items = new ArrayList();
		
		for (DiscountLine discLine : (ArrayList<DiscountLine>)discountSplit) {
			
			Discount discountAmount = AmountFactory.create( ValueType.VALUE,
														discLine.getDiscountValue() );

			DiscountItem detailedItem = new DiscountItem( discLine.getIndex()
                    , discLine.getBasePrice()
                    , discLine.itemId );

			ArrayList detailsList = new ArrayList();

			detailsList.add( detailedItem );
			
			
			DiscountRule details = new DiscountRule( discountAmount, detailsList, discLine.getPointsAmount());
			
			discountsDetails.add(details);

		};
		
		DiscountContext ds = new DiscountContext( discountsDetails
                , items
                , 1
                , 0
                , allLines );		
		
		// base is updated only when a result is returned. The early null returns leave its
		// discount and points unchanged.
		base.setDiscount(disc);
		base.setPoints(allLines);
		
		return ds;
		
	}

	/**
	 * Wysyła do loggera z procesu naliczeń informację opisująca wycenę dla pojedynczej pozycji
	 * @param trx - stan transakcji sprzedaży
	 * @param allocation - wycena rabatu w paragonie
	 * @param finalDiscountValue - wartość rabatu w pozycji
	 * @param pointsValue - wartość punktowa rabatu
	 * @throws DiscountException2
	 */
	
	public static void logPointDiscount( MutableTransaction trx
			, AllocatedDiscount allocation
			, INumber finalDiscountValue
			, INumber pointsValue ) throws DiscountException2 {
		
		// Without a logger, nothing is written and the totals do not grow.
		if (logger != null) {
			
			logger.log( Level.INFO
					, "Numer pozycji: " + allocation.getIndex()
							+ ", produkt: " + trx.getProductName( allocation.getIndex() )
							+ ", kod: " + trx.getProductCode( allocation.getIndex() )
							+ ", ilość: " + trx.getQuantity( allocation.getIndex() ).toStringFormatted("0.000")
							+ " - udzielono rabat z reguły rabat za punkty"
							+ " - wartość rabatu w pozycji: " 
							+ finalDiscountValue.toStringFormatted("0.00")
							+ ", wartość punktowa rabatu: " + pointsValue);
			
			totalDiscount = totalDiscount.add( finalDiscountValue );
			totalPointsValue = totalPointsValue.add( pointsValue );
		} 
	}
	
	/**
	 * Wysyła do loggera z procesu naliczeń informację opisująca wycenę dla całej transakcji
	 * i zeruje sumy.
	 */
	
	public static void logTotalPointDiscount() {
		
		if (logger != null) {
			
			logger.log( Level.INFO
					, "Całkowita wartość rabatu udzielonego z reguły rabat za punkty: " 
							+ totalDiscount.toStringFormatted("0.00")
							+ " wartość punktowa rabatu: " + totalPointsValue);
			
			// The totals are reset only while a logger is present.
			totalDiscount = TNumbersFactory.createNumber(0);
			totalPointsValue = TNumbersFactory.createNumber(0);
		} 
	}
	
	
	/**
	 * Zwraca wartość liczbową wartości wyrażonej tekstowo 
	 * (przy błędzie formatu brany jest tekst do pierwszej spacji)
	 * @param txt - tekstowa postać wartości 
	 * @return wartość liczbowa wartości
	 */
	
	private static INumber parseAmount( String txt ) {
		
		// On a format error, the parse is retried with the text up to the first space, so "150
		// points" yields 150. A second failure propagates.
		try {

			return TNumbersFactory.createNumber( txt );
		} catch( NumberFormatException exc ) {
			
			String number = txt.split(" ")[0];
			return TNumbersFactory.createNumber( number );
			
		}
	}
	
	/**
	 * Liczy wartość punktową kwoty jako wartość reguły * kwota / dzielnik reguły,
	 * z dokładnością do 4 miejsc, zaokrąglenie w dół.
	 * @param rule - reguła wyznaczająca punkty
	 * @param amount - kwota, od której liczone są punkty  
	 * @return liczba punktów
	 */
	
	public static INumber calcRuleDiscount( PromotionRule rule, INumber amount ) {
		
		// Example: value 10, amount 12.34 and divisor 3 give 123.4 / 3 = 41.1333..., which becomes
		// 41.1333.
		INumber gross = rule.getRuleValue()
		        .multiply( amount )
		        .divide( rule.getValueDivisor(), 4, RoundMode.DOWN );

		return gross;

	}
	
}
