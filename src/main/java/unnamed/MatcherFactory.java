/*
 * Picks an ItemMatcher for a promotion rule from its flag list, which is read entry by entry as
 * ReceiptLine3 key and value pairs; a later entry with the same key overrides an earlier one, and
 * value 1 means true. createMatcher combines flags 11 and 12 into one of four set-based matchers
 * over the rule's condition and discount items, or gives FlagRequiredFilter when neither flag is
 * present. createMatcherFromFlags first reads item mode 60. Mode 1 chooses from item sets using
 * flags 11 and 12, mode 3 chooses from name sets using flags 15 and 16, mode 2 gives
 * FlagRequiredFilter, and any other mode gives AcceptAllFilter.
 */
package unnamed;

import java.util.HashSet;

public class MatcherFactory {
	
	/**
	 * strictLookup is forwarded unchanged to the chosen matcher; createMatcherFromFlags passes
	 * false instead.
	 */
	public static ItemMatcher createMatcher( PromotionRule rule, boolean strictLookup ) {
		
		Boolean inclusionMode = null, requireAll = null;

		ReceiptLine3 matcherFlag = null;

		for ( int i=0; i<rule.getFlags().size(); ++i ) {

			// Every flag entry must be a ReceiptLine3, or the cast throws ClassCastException.
			matcherFlag = ( ReceiptLine3 )rule.getFlags().get( i );
			
			switch( matcherFlag.getKey() ) {
			
			case 11:{
				
				inclusionMode = new Boolean( matcherFlag.getValue() == 1 );
				break;
			}
			
			case 12:{
				
				requireAll = new Boolean( matcherFlag.getValue() == 1 );
				break;
			}
			}
		};
		
		if ( inclusionMode == null && requireAll == null )
			return new FlagRequiredFilter();					
		
		// Comparing the Boolean with false unboxes it, so once one of flags 11 and 12 is present
		// the other must be too.
		if ( inclusionMode == false && requireAll == false ) {
			
			return new PlainMatcher( rule.getConditionItems()
					, rule.isByItemCode(), rule.getDiscountItems(), strictLookup );
		} else

		if ( inclusionMode == false && requireAll == true ) {
			
			return new SetMembershipFilter( rule.getConditionItems()
					, rule.isByItemCode(), rule.getDiscountItems(), strictLookup );
		} else

		if ( inclusionMode == true && requireAll == false ) {
	
			return new InvertedSetMembershipFilter( rule.getConditionItems()
					, rule.isByItemCode(), rule.getDiscountItems(), strictLookup );
		} else
			
		if ( inclusionMode == true && requireAll == true ) {
			
			return new AnySetMembershipFilter( rule.getConditionItems()
					, rule.isByItemCode(), rule.getDiscountItems(), strictLookup );			
		} 

		return new FlagRequiredFilter();
	}
	
	/**
	 * Zwraca obiekt filtrowania towarowego na podstawie informacji o ogólnym sposobie selekcji i filtrowania towarów
	 * @param rule - reguła promocyjna zawierająca ustawienia filtrowania
	 * @return obiekt filtrowania towarowego
	 */
	
	public static ItemMatcher createMatcherFromFlags( PromotionRule rule ) {
	
		Boolean sumAll = null, discountAll = null, searchName = null, nameFlag = null;
		Integer itemMode = null;
		
		ReceiptLine3 matcherFlag = null;

		for ( int i=0; i<rule.getFlags().size(); ++i ) {

			matcherFlag = ( ReceiptLine3 )rule.getFlags().get( i );
			
			switch( matcherFlag.getKey() ) {
			
			case 60:{
				
				itemMode = new Integer( matcherFlag.getValue() );
				break;
			}
			
			case 11:{
				
				sumAll = new Boolean( matcherFlag.getValue() == 1 );
				break;
			}
			
			case 12:{
				
				discountAll = new Boolean( matcherFlag.getValue() == 1 );
				break;
			}
			
			case 15:{
				
				searchName = new Boolean( matcherFlag.getValue() == 1 );
				break;
			}
			
			case 16:{
				
				nameFlag = new Boolean( matcherFlag.getValue() == 1 );
				break;
			}
			
			}
		};
		
		// Without flag 60 the mode is 0, which matches no case and ends in AcceptAllFilter.
		if ( itemMode == null )
			itemMode = 0;
		
		switch( itemMode ) {
		
		case 1:{

			HashSet goodsDefinedAll = (HashSet)rule.getConditionItems();
			HashSet goodsDefinedDiscount = (HashSet)rule.getDiscountItems();
			
			// For these two rule types flags 11 and 12 are ignored, and AnySetMembershipFilter
			// gets the condition items with an empty discount set.
			if ( rule.getRuleType() == RuleType.Regula_RabatOdIlosciTow
					|| rule.getRuleType() == RuleType.Regula_SprzedazLimitowanaNaSklep ) {

				return new AnySetMembershipFilter( goodsDefinedAll
												, rule.isByItemCode()
												, new HashSet(), false );
				
				} else {

				// Other rule types need both flags 11 and 12, since each comparison unboxes them.
				if ( sumAll == false && discountAll == false ) {
					
					return new PlainMatcher( goodsDefinedAll, rule.isByItemCode()
							, goodsDefinedDiscount, false );
				} else

					if ( sumAll == false && discountAll == true ) {
						
						return new SetMembershipFilter( goodsDefinedAll, rule.isByItemCode()
								, goodsDefinedDiscount, false );
					} else

						if ( sumAll == true && discountAll == false ) {
					
							return new InvertedSetMembershipFilter( goodsDefinedAll
									, rule.isByItemCode(), goodsDefinedDiscount, false );
						} else
			
							if ( sumAll == true && discountAll == true ) {
			
								return new AnySetMembershipFilter( goodsDefinedAll, rule.isByItemCode()
										, goodsDefinedDiscount, false);			
							} 

							break;
			}
		} 
		
		case 2:{
			
			return new FlagRequiredFilter();
		} 		
		
		case 3:{
			
			// Mode 3 feeds name sets to the same four matchers, still passing isByItemCode, and
			// needs both flags 15 and 16.
			HashSet searchItems = rule.getConditionNames();
			HashSet discountItems = rule.getDiscountNames();
		
			if ( searchName == false && nameFlag == false ) {
				
				return new PlainMatcher( searchItems, rule.isByItemCode()
						, discountItems, false );
			} else

				if ( searchName == false && nameFlag == true ) {
					
					return new SetMembershipFilter( searchItems, rule.isByItemCode()
							, discountItems, false );
				} else

					if ( searchName == true && nameFlag == false ) {
					
						return new InvertedSetMembershipFilter( searchItems
								, rule.isByItemCode(), discountItems, false );
					} else
			
						if ( searchName == true && nameFlag == true ) {
			
							return new AnySetMembershipFilter( searchItems, rule.isByItemCode()
									, discountItems, false);			
						} 

						break;		
		}
		
		
		};

		return new AcceptAllFilter();		
	}
}
