package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.RoundMode;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Obliczanie rabatu dla reguły promocyjnej z limitami zdefiniowanymi dla towarów
 *
 */

public class RuleDiscountBuilder {

	/**
	 * Static flag that is set when limit data is missing. This class never resets it, so it stays
	 * true for all later calls.
	 */
	public static boolean aborted = false;

	/**
	 * Sprawdza, czy definicja reguły promocyjnej zawiera pola
	 * niezbędne do obliczenia rabatu
	 * @param rule - definicja reguły
	 * @param log - logger zdarzeń z procesu naliczeń
	 */
	
	static boolean isRuleValid( PromotionRule rule, Logger log ) {
		
		// A missing rule value rejects the rule silently. An empty item list rejects it with a
		// warning.
		if ( rule.getRuleValue() == null )
			return false;
		
		if ( rule.getRuleItems().size() == 0) {
			
			log.log( Level.WARNING, "Brak zdefiniowanych towarów dla reguły o id: " + rule.getId());
			return false;
		}
		
		return true;
	}
	
	/**
	 * Oblicza rabat z reguły
	 * @param rule - instancja aktywnej reguły promocyjnej.
	 * @param trx - transakcja sprzedaży.
	 * @param filter - obiekt obsługujący filtrowanie towarów. 
	 * @return rabat z reguły
	 */
	
	static DiscountContext buildRuleResult( PromotionRule rule
			, MutableTransaction trx, ItemFilter filter, boolean withoutACL
			, DiscountOptions options, Logger log ) throws DiscountException2 {

		INumber orderedAmount = ItemDiscountCalculator.sumMatchingAmount(
				trx, MatcherFactory.createMatcherFromFlags(rule), false);

		// The qualifying amount must reach the rule value. Otherwise there is no result.
		if ( orderedAmount.compareTo( rule.getRuleValue() ) < 0)
			return null;
		
		DiscountContext newResult = null;

		ArrayList itemsInBasket = ItemDiscountCalculator.selectItemsInBasket( rule, trx, filter );

		newResult = buildResultFromGroups( rule, trx, itemsInBasket, orderedAmount, filter
				, options, withoutACL );
		
		return newResult;
	}
	
	/**
	 * Rozdziela rabat na zakwalifikowane pozycje z uwzględnieniem limitów towarów.
	 * @param rule - instancja aktywnej reguły promocyjnej.
	 * @param trx - transakcja sprzedaży.
	 * @param items - zakwalifikowane artykuły
	 * @param orderedAmount - wartość zakupów kwalifikujących.
	 * @param filter - obiekt obsługujący filtrowanie towarów.
	 * @param options - źródło danych o wykorzystaniu limitów.
	 * @return nową instancję wyniku naliczeń dla reguły.
	 *
	 * @throws DiscountException2
	 */

	private static DiscountContext buildResultFromGroups( PromotionRule rule
			, MutableTransaction trx
			, ArrayList items, INumber orderedAmount
			, ItemFilter filter, DiscountOptions options, boolean withoutACL ) throws DiscountException2 {

		// Becomes 1 once any group yields parts, and is passed to the result as its level.
		Integer splitLevel = 0;
		
		// Podział pozycji na grupy
		
		CouponSplitter levelSplitter = new CouponSplitter( trx.getPolicy()
				, items, trx.getItemCount() ); 
		
		// Returns null when no line qualifies.
		if ( levelSplitter.getRecords().size() == 0 )
			return null;

		// Osadzenie uprawnień w gablocie ze wskazaniem towaru
		
		HashMap rules = indexLimits( rule.getRuleItems(), rule.isByItemCode() ); 
		// One splitter per limit key. A later batch with the same key overwrites the earlier one.
		HashMap outcome = new HashMap();
		
		ArrayList parts = null;
		
		Iterator batches = levelSplitter.getBatches().iterator();

		// Przygotowanie do naliczeń
		
		while( batches.hasNext() ) {

			DiscountBatch currentBatch = (DiscountBatch)batches.next();
		
			INumber remaining = currentBatch.getTotalQuantity();
			
			// The first record's key selects the limit. currentLimit is used without a null check,
			// so every batch key must be present in rules.
			String rowId = ((ItemRecord)currentBatch.getItems().get(0)).code;
		
			DiscountLimit currentLimit = (DiscountLimit)rules.get( rowId );
			
			// Pobranie wykorzystania limitu
			
			Limit limitData = options.findLimit(Integer.valueOf(rule.getLimitNumber()).intValue(),
					trx.getArticleKey( ((ItemRecord)currentBatch.getItems()
							.get(0)).getId() ), remaining, withoutACL );
	
			// Brak danych limitu - przerwanie naliczeń
			
			if ( limitData == null ) {
			
				// Missing limit data abandons the whole rule, including batches already prepared.
				aborted = true;
				return null;
			};
			
			// Odejmowanie już wykorzystanej części limitu
			
			INumber currLimit = currentLimit.threshold.subtract( limitData.getUsedAmount() );   // rabat dozwolony pozostały
			
			// Caps the quantity at the threshold minus the used amount. For example, threshold 5
			// and used 2 give 3, so a batch of 4 is cut to 3.
			if ( remaining.compareTo( currLimit ) > 0 )
				remaining = currLimit;
			
			// Sprawdzenie uprawnień procentowych
			
			if ( currentLimit.percentLimit != null )
						
				if ( remaining.compareTo( currentLimit.percentLimit ) > 0 ) 
							
					remaining = currentLimit.percentLimit;

			// Groups with no quantity left are skipped entirely.
			if ( remaining.isZero() || remaining.isNegative() )  
				continue;

			// Sprawdzenie, czy uprawnienie nie pokrywa co najmniej całej ilości w grupie
			
			if ( rule.getMode() == 0 ) {
								
				// In mode 0, a partly covered group is narrowed to the records taken for the
				// remaining quantity, so the splitter works on just those records.
				if ( currentBatch.getTotalQuantity().compareTo( remaining ) != 0 ) {

					ArrayList newItems = currentBatch.selectFor( remaining );
					currentBatch = new DiscountBatch();
					currentBatch.setItems( newItems );
				};
			};
			
			// The limit amount goes in as the splitter's percent, and the threshold as its max
			// amount.
			outcome.put( rowId, new RuleLevelSplitter( rule.getMode(), currentLimit.amount
					, currentLimit.threshold, remaining, currentBatch ));
		};
		
		String caption = rule.getCaption();

		// A null caption becomes an empty caption on created items.
		if ( caption == null )
			caption = "";

		List itemDiscounts = new ArrayList();
		List pointDiscounts = new ArrayList();
		
		INumber allocatedSum = TNumbersFactory.ZERO;
		
		// HashMap iteration order is undefined, so the order of lines in the result is not fixed.
		Iterator uncoveredItems = outcome.values().iterator();
		while ( uncoveredItems.hasNext() ) {

			RuleLevelSplitter levelSplit = (RuleLevelSplitter)uncoveredItems.next();
			
			parts = levelSplit.buildParts();
			
			if ( parts.size() == 0 )
				continue;
			
			INumber finalAllocatedAmount = TNumbersFactory.ZERO;

			// Rozpisanie rabatu na pozycje
			
			for (int j = 0; j < parts.size(); j++) {

				DiscountPart dPart = (DiscountPart) parts.get(j);
				int baseIndex = dPart.itemIndex;
				INumber disc = dPart.getValue();
				INumber count = dPart.count;

				// Parts that are neither percent nor fixed produce a RATE item with zero value.
				// Nothing is allocated to their lines.
				if ( !dPart.isPercent() && !dPart.isFixed()) {
					
					// Rabat stawkowy bez rozpisania kwoty na pozycję
					
					Discount discount = AmountFactory.create( ValueType.RATE,
							disc );

					DiscountItem3 result = DiscountItemFactory.createItem(
							rule.getId(), TNumbersFactory.ZERO, discount,
							caption, DiscountRole.DISCOUNTED,
							RuleType.Regula_RabatOdIlosciTow);

					pointDiscounts.add( new PointDiscountLine(
							baseIndex, result, count));
					
					continue;
				};

				// Wartość rabatu w pozycji
				
				INumber finalAmount = TNumbersFactory.ZERO;
				// A percent part yields level × count. A fixed part yields (price − value) ×
				// count. For example, price 12.00, fixed 9.50 and count 2 give 5.00.
				if (dPart.isPercent())
					finalAmount = disc.multiply(count);
				else
					if (dPart.isFixed())
						finalAmount = trx.getPrice(baseIndex)
								.subtract(disc).multiply(count);

				// Non-positive amounts, such as a fixed price above the current price, add
				// nothing.
				if ( finalAmount.isNegative() || finalAmount.isZero() )
								
					continue;
				
				finalAllocatedAmount = finalAllocatedAmount.add((finalAmount));

				ArrayList itemSplitted = new ArrayList();

				ItemRecord item = levelSplitter
						.getRecord(baseIndex);

				// Allocates the amount to a single-line list, so only the first allocation is
				// used.
				itemSplitted.add(new BasketItem(item.quantity, item.unitPrice
						, item.value, item.unitNet, item.taxRate, baseIndex, item.uuid)); 
				
				ArrayList allocations = ItemDiscountCalculator
						.distributeDiscount(itemSplitted,
								new ArrayList(), finalAmount,
								trx.getPolicy(), true, trx.getPriceSettings());

				allocatedSum = allocatedSum
						.add(((AllocatedDiscount) allocations.get(0)).discountValue);
				
				AllocatedDiscount allocation = (AllocatedDiscount) allocations.get(0);
				itemDiscounts.add(new ItemDiscount(allocation, finalAmount, count));
			}

			splitLevel = 1;
		};		

		// Returns null when no group produced any discount.
		if (itemDiscounts.size() == 0 && pointDiscounts.size() == 0 )
			return null;
		
		return buildOutcome(itemDiscounts, pointDiscounts, levelSplitter, splitLevel);
	}
	
	/**
	 * Tworzy wynik naliczeń z rabatów wartościowych i stawkowych.
	 * @param itemDiscounts - lista pozycji z rabatami wartościowymi
	 * @param pointDiscounts - lista pozycji z rabatami stawkowymi
	 * @param items - podział pozycji na grupy
	 * @param level - poziom zróżnicowania.
	 * @return utworzoną instancję wyników naliczeń.
	 */

	public static DiscountContext buildOutcome( List itemDiscounts
			, List pointDiscounts, CouponSplitter items
			, int level) {
	
		ArrayList discountsDetails = new ArrayList();
		ArrayList discountResults = new ArrayList();

		Iterator iterator = itemDiscounts.iterator();
		while ( iterator.hasNext() ) {
			
			ItemDiscount itemDiscount = (ItemDiscount)iterator.next();

			// The value is truncated, not rounded: 3.456 becomes 3.45.
			itemDiscount.value = itemDiscount.value.round( 2, RoundMode.DOWN );
			Discount discount = AmountFactory.create( ValueType.VALUE,
					itemDiscount.value ); 			
			
			DiscountItem detailedItem = new DiscountItem( itemDiscount.allocation.itemNumber.intValue()
                    , itemDiscount.count
                    , items.getItemId( itemDiscount.allocation.itemNumber.intValue() ));

			ArrayList detailsList = new ArrayList();
			detailsList.add( detailedItem );
			
			DiscountRule details = new DiscountRule( discount, detailsList );

			// An explicit quantity is set only when the allocation covers more than the discounted
			// count, comparing at 4 places.
			if ( itemDiscount.allocation.getQuantity().round(4).compareTo(itemDiscount.count.round(4)) > 0 )
				details.setAppliedAmount( itemDiscount.count );

			discountsDetails.add( details );
		};
		
		iterator = pointDiscounts.iterator();
		while ( iterator.hasNext() ) {
			
			PointDiscountLine itemCopy = (PointDiscountLine)iterator.next();
			
			// Rate lines carry the rate taken from the item's discount.
			Discount discount = AmountFactory.create( ValueType.RATE,
					itemCopy.item.getDiscount().getValue() );

			DiscountItem detailedItem = new DiscountItem(
					(int) itemCopy.index, itemCopy.count, items
							.getItemId(itemCopy.index));

			ArrayList detailsList = new ArrayList();

			detailsList.add( detailedItem );
			
			DiscountRule details = new DiscountRule( discount, detailsList );
			discountsDetails.add(details);			
		};
		
		// The second list is always empty here.
		return new DiscountContext( discountsDetails
                , discountResults
                , level
                , 0 );
		

	}

	/**
	 *
	 * Pobiera uprawnienia cenowe ze zbioru pozycji reguły promocyjnej.
	 * @param rules - zbiór pozycji reguły promocyjnej.
	 * @param itemPointer - wybiera klucz indeksowania: kod pozycji reguły lub kod artykułu.
	 * @return gablota uprawnień.
	 */

	private static HashMap indexLimits(ArrayList rules, boolean itemPointer) {

		HashMap limitsByItem = new HashMap();
		RuleItem limit = null;

		for (int i = 0; i < rules.size(); i++) {

			limit = (RuleItem) rules.get(i);

			INumber limitAmount = limit.getDiscountLevel();
			INumber quantity = limit.getQuantityLimit();

			// null means there is no percent cap. For example, a stored 2500 becomes 0.2500.
			INumber percentLimit = null;

			if ( limit.getPercentLimit() != null ) {

				// Wartość zapisana w dziesięciotysięcznych częściach
				percentLimit = limit.getPercentLimit().divideStd(TNumbersFactory.createNumber(10000),4);
			};
			
			DiscountLimit currentLimit = new DiscountLimit( limitAmount, quantity
					, percentLimit );

			// Keys are either the rule item key or the article code. A duplicate key keeps the
			// last rule item.
			limitsByItem.put( (itemPointer ? limit.getKey()
					: limit.getArticle().getCode()), currentLimit );
		}

		return limitsByItem;
	}
}
