/*
 * Works out a buy-some-get-some-free promotion rule against a receipt. validateRule screens a rule
 * definition, and calculateDiscount selects the matching receipt lines and hands them to
 * buildResult. buildResult sorts those lines into paid, gift and gratis groups keyed by item code.
 * It then reserves qualifying paid units and gives away free units, either one group per threshold
 * unit or by pooling units across groups. The groups' DiscountItem2 rows carry the shared state:
 * each allocation helper raises their allocated and discounted fields in place, so paid units are
 * reserved before free ones are handed out. The result is a DiscountContext of value or rate
 * discounts plus the quantities consumed, or null when the rule earns nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.RoundingMode;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class DiscountRuleCalculator
{
	// licznik rabatow udzielonych w trybie kompensacji, gdy ilosc rabatowana rozni sie od ilosci pozycji
	public static int gratisCount = 0;
	
	/**
	 * Logs and returns false when threshold or unit value is missing or zero, when no rule items
	 * exist, or when compensation mode 1 is paired with percentage discount type 0; buildResult
	 * divides by both threshold and unit value, so they must be nonzero.
	 */
	public static boolean validateRule(PromotionRule rule,Logger log)
	{
		if ((rule.getThreshold()==null)||(rule.getThreshold().isZero())||(rule.getUnitValue()==null)||(rule.getUnitValue().isZero()))
		{
			log.log(Level.SEVERE,"Błędna definicja reguły o id = "+rule.getId());
			return false;
		}
		if (rule.getRuleItems().size()==0)
		{
			log.log(Level.WARNING,"Brak zdefiniowanych towarów dla reguły o id: "+rule.getId());
			return false;
		}
		
		
		int compensationMode = rule.getCompensationMode();
		boolean compensation = compensationMode == 1;
		int discountType = rule.getDiscountType();
		
		
		if (compensation&&discountType == 0)                      
		{
			log.log(Level.SEVERE,"Od wersji 7.5.60.0 reguła towary + gratis nie obsługuje rabatów procentowych z kompensacją niezerowej ceny (zmień rodzaju rabatu w definicji reguły). Pominięta zostaje reguła ["+rule.getId()+"]");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Wybiera z paragonu towary objete regula i oblicza rabat z reguly oraz towary gratis
	 */
	public static DiscountContext calculateDiscount(PromotionRule rule,MutableTransaction tx, ItemFilter filter,boolean doCount,Logger log)
	throws DiscountException2
	{
		// Rule items are keyed the same way buildResult matches receipt lines: by key when the
		// rule is by index, otherwise by the code of the item's amount; a duplicate key keeps only
		// the last rule item.
		HashMap itemsMap = new HashMap();
		
		for ( RuleItem ruleItem : (ArrayList<RuleItem>) rule.getRuleItems() ) 
		{
	      String key = (rule.isByIndex()) ? ruleItem.getKey() : ruleItem.getAmount().getCode();
	      itemsMap.put(key,ruleItem);
		}
		ArrayList items = ItemDiscountCalculator.selectItemsByMap(tx,filter,rule.isByIndex(),itemsMap);

		return buildResult(rule, items, doCount, tx, filter);
	}
	
	/**
	 * Buduje wynik naliczenia reguly na podstawie wybranych pozycji paragonu
	 */
	private static DiscountContext buildResult(PromotionRule rule, ArrayList items, boolean doCount,MutableTransaction tx, ItemFilter filter)
	{
		// Per-row applied amounts are recorded only when the transaction rounds and this is a
		// counting call.
		boolean isRounded = tx.isRounding()&&doCount;
		// Grouping mode 1 pools full units across all paid groups; any other value needs threshold
		// distinct groups per application.
		boolean sumMode = rule.getGroupingMode() == 1;
		boolean compensationMode = (rule.getCompensationMode() == 1);
		int discountType = rule.getDiscountType(); 
		boolean rulByIndex = rule.isByIndex();
		INumber unitValue = rule.getUnitValue(); // bazowa ilosc gratisu
		INumber threshold = rule.getThreshold(); // bazowa ilosc towarow wymaganych do rabatu
		ArrayList ruleItems = rule.getRuleItems();
		LinkedHashMap commonPaid = new LinkedHashMap(); // produkty kupowane, pogrupowane wg. klucza
		LinkedHashMap gift = new LinkedHashMap(); // produkty typu 1 oznaczone jako gratis, pogrupowane wg. klucza
		LinkedHashMap gratis = new LinkedHashMap(); // produkty typu 2 oznaczone jako gratis, pogrupowane wg. klucza
		
		// The sort fixes the insertion order of the LinkedHashMap groups, which the allocation
		// helpers walk from last to first.
		Collections.sort(items,new SortByBoundComparator());
		for(Iterator i=items.iterator();i.hasNext();)
		{
			ItemRecord ir = (ItemRecord) i.next();
			// A receipt line is tested against every rule item, and each match adds a new
			// DiscountItem2, so a line matched by two rule items appears twice with independent
			// allocations.
			for(Iterator j = ruleItems.iterator();j.hasNext();)
			{
				RuleItem ip = (RuleItem)j.next();
				String name = ir.code;                                   
				if(rulByIndex)                                           // w zaleznosci od trybu reguly porownujemy rozne pola
				{
					if (!name.equals(ip.getKey())) continue;
				}
				else
				{
					if (!name.equals(ip.getAmount().getCode())) continue;
				}
				
				// Kind 0 lines are always paid; kind 1 lines count only as gifts and are dropped
				// unless refundable; kind 2 lines are gratis when refundable and paid otherwise.
				int type = ip.getKind();                                            
				switch(type)
				{
				  case 0: addToGroup(name,toAllocation(ir),commonPaid);
				   break;	
				  case 1: 
					  if (ir.refundable)
					      addToGroup(name,toAllocation(ir),gift); 
				  break;
				  case 2: 
					  if (!ir.refundable) addToGroup(name,toAllocation(ir),commonPaid); 
					  else addToGroup(name,toAllocation(ir),gratis);
					  break;
				}
			}
		}
		
		INumber g = null;
		// Parameter 9 caps how many times the rule applies; an explicit zero disables the rule.
		ReceiptLine3 g_atr = rule.getParameter(9); // limit ilosci naliczen reguly
		if(g_atr != null) 
		{
			g = TNumbersFactory.createNumber(g_atr.getValue());
			if(g.isZero()) return null;
		}

		// When gratis lines are present the rule goes ahead even without gift or paid lines,
		// because gratis units can fill both roles.
		if(gratis.isEmpty())
		{
			if(gift.isEmpty()) return null;
			if(commonPaid.isEmpty()) 
			{
				return null;
			}
		}
		
		int baseCount = 0;
		if (!sumMode)
		{
			// Each pass reserves one unit from threshold distinct groups, preferring paid groups
			// and topping up with gratis groups, then gives away unitValue free units. It stops
			// when too few groups qualify or when the limit is reached.
			while(true)
			{
				ArrayList allocations = new ArrayList(); // produkty zaliczone do dzialania rabatu
				
				// liczba grup, w ktorych ilosc wystarcza na pelna jednostke
				int newCount = countGroupsMeetingThreshold(commonPaid,rule);
				// Here threshold counts groups, not quantity. Example: threshold 3, paid groups A
				// and B each holding a unit, gratis group C: newCount is 2, so one unit comes from
				// each of A and B and one from C.
				if (newCount >= threshold.asInt()) 
				{
					allocations.addAll(allocateWholeUnits(commonPaid,rule,threshold.asInt()));
				}
				// brakujace grupy uzupelniamy produktami oznaczonymi jako gratis
				else if (newCount + countGroupsMeetingThreshold(gratis, rule) >= threshold.asInt())
				{
					allocations.addAll(allocateWholeUnits(commonPaid,rule,newCount));
					allocations.addAll(allocateWholeUnits(gratis,rule,threshold.asInt() - newCount));
				}
				else break;
				
				// A pass counts only if allocateAcross found some unallocated gift or gratis
				// quantity. It returns rows as soon as any row has quantity left, even if less
				// than unitValue remains.
				if (allocations.size() > 0 && allocateAcross(gift, gratis, unitValue).size() > 0) 
				{
					baseCount ++;
					if (g != null && g.asInt() == baseCount) break;
				}
			}
		}
		else
		{
			// Pooled mode: bRule counts applications, nBound holds the paid units left over toward
			// the next application, and mod ends up as the total free quantity to give away.
			INumber mod = TNumbersFactory.createNumber(unitValue);
			
			ArrayList allocations = new ArrayList();
			int uGift = countFullUnits(commonPaid, rule);          // pelne jednostki w produktach kupowanych
			int uGratis = countFullUnits(gratis, rule);            // pelne jednostki w produktach oznaczonych jako gratis
			if (uGift + uGratis >= threshold.asInt())
			{
				// Paid units alone give bRule whole applications, and the remainder nBound can be
				// completed with gratis units below. Example: threshold 2, unitValue 1, unit size
				// 1, 3 paid and 4 gratis units, no gift gives bRule 1 and nBound 1.
				INumber bRule = TNumbersFactory.createNumber(uGift).divideAndRemainder(threshold)[0]; 
				INumber nBound =  TNumbersFactory.createNumber(uGift).divideAndRemainder(threshold)[1];
				
				// Every full paid unit is reserved before gratis is counted, so later helpers see
				// only the quantity still free.
				allocations.addAll(allocateFromGroups(commonPaid, rule, uGift, true));
				
				int giftLeft = totalRemaining(gift);                  // pozostala ilosc w grupie gift
										
				// Gratis full units, minus the free units owed for bRule applications that the
				// gift group's remaining quantity cannot cover; in the example 4 - (1 - 0) = 3.
				uGratis = countFullUnits(gratis, rule) - (bRule.multiply(unitValue).asInt() - giftLeft);
				
				// Each extra application paid for with gratis costs threshold bought units plus
				// unitValue given units, 3 in the example.
				mod = threshold.add(unitValue);
				
				// kolejne naliczenia pokrywane produktami oznaczonymi jako gratis
				while (uGratis + nBound.asInt() >= threshold.asInt())
			    {
					// The first extra application needs only mod minus the leftover paid units: 3
					// - 1 = 2 in the example. That leaves uGratis 1 and bRule 2, and the next
					// check fails because 1 + 0 is below 2.
					int check = 0;
					if (nBound.isPositive())
					{
						check = mod.subtract(nBound).asInt();
						nBound = TNumbersFactory.ZERO;
					}
					else
					{
						check = mod.asInt();
					}
					if (check > uGratis) break;
					uGratis = uGratis - check;
					bRule = bRule.add(TNumbersFactory.ONE);
			    }                     
				// Capped by the application limit, as in per-group mode.
				if (g != null && bRule.compareTo(g) > 0) bRule = g;
				
				// Gratis units are reserved to cover the paid-side shortfall threshold*bRule -
				// uGift, bounded by the gratis units left after unitValue - giftLeft are kept for
				// the gift. In the example wbase is 4 - 3 = 1 and nBound is 7 - 3 - 1 = 3, so one
				// gratis unit is reserved; a negative bound reserves none.
				uGratis = countFullUnits(gratis, rule) + uGift;
				// Total free quantity, 2 * 1 = 2 in the example.
				mod = bRule.multiply(unitValue); // laczna ilosc gratisow
				int base = unitValue.asInt() - giftLeft;
				int wbase = Math.max(0, (threshold.multiply(bRule)).asInt() - uGift);
				nBound = TNumbersFactory.createNumber(uGratis - uGift - base);
				allocations.addAll(allocateFromGroups(gratis, rule, (nBound.asInt() < 0) ? 0 : (wbase < nBound.asInt()) ? wbase : nBound.asInt(), false));
				
			}
			if (allocations.size() > 0 && mod.isPositive())
			{
				ArrayList tmp = allocateAcross(gift, gratis, mod);
				// The number of applications is the free quantity divided by unitValue, 2 / 1 = 2
				// in the example. It is taken from mod even if allocateAcross found less.
				if (tmp.size() > 0) baseCount = mod.divideAndRemainder(unitValue)[0].asInt(); // liczba naliczen reguly
			}
		}
	
	    // Zero applications mean no discount and a null result, the same as the early exits.
	    if (baseCount == 0) return null;
		// Gift and gratis rows given some free quantity, in group order.
		ArrayList reflax = new ArrayList();                                   // pozycje z przydzielona iloscia gratisu
		reflax.addAll(collectPositive(gift));
		reflax.addAll(collectPositive(gratis));
		ArrayList rulDiscs = new ArrayList();                                 // wyliczone rabaty
		// Consumed quantities: paid rows report everything reserved, gratis rows report only the
		// part reserved as paid, and gift rows are not reported.
		ArrayList gratInUse = new ArrayList();                                // pozycje zuzyte przez regule
		for (Iterator i = commonPaid.values().iterator(); i.hasNext(); )
		{
		   ArrayList tmp = (ArrayList)i.next();
		   for (Iterator j = tmp.iterator(); j.hasNext(); )
		   {
			   DiscountItem2 row = (DiscountItem2)j.next();
			   if (row.allocated.isZero()) continue;
			   gratInUse.add(new DiscountItem(row.lineId,row.allocated,row.reference));
		   }
		}
		for (Iterator i = gratis.values().iterator(); i.hasNext(); )
		{
			ArrayList tmp = (ArrayList)i.next();
			for(Iterator j = tmp.iterator(); j.hasNext(); )
			{
			   DiscountItem2 row = (DiscountItem2) j.next();	
			   if (row.allocated.isZero()) continue;
			   // do zuzytych trafia tylko ilosc nieprzydzielona jako gratis
			   if ((row.allocated.subtract(row.discounted)).isPositive())
			       gratInUse.add(new DiscountItem(row.lineId,row.allocated.subtract(row.discounted),row.reference));
			}
		}
		// Compensation mode discounts each free unit down to 0.01, then offsets that leftover 0.01
		// per unit (rawstation) with one extra value discount over other lines.
		if (compensationMode)
		{
			INumber total = TNumbersFactory.ZERO;
			INumber rawstation = TNumbersFactory.ZERO;
			HashSet cpi = new HashSet();                   // identyfikatory pozycji, ktore otrzymaly rabat gratisowy
			for (Iterator i = reflax.iterator(); i.hasNext(); )
			{
			   DiscountItem2 row = (DiscountItem2)i.next();
			   
			   // Example: a free row priced 5.00 with 2 units discounted adds 9.98 to total and
			   // 0.02 to rawstation.
			   INumber x = (row.price.subtract(TNumbersFactory.createNumber("0.01"))).multiply(row.discounted);
			   INumber y = (TNumbersFactory.createNumber("0.01")).multiply(row.discounted);
			   total = total.add(x); 
			   rawstation = rawstation.add(y);
			   cpi.add(row.lineId);
			}
			// Sums (price - 0.01) times the full quantity of the paid rows whose line id is not
			// among the free rows; zero means no paid line can absorb the compensation.
			INumber tmp = sumRemaining(commonPaid,cpi);         // sprawdzamy, ile zostalo w produktach podstawowych
			
			if (tmp.isZero())
			{
				total = TNumbersFactory.ZERO;
				for (Iterator i = reflax.iterator(); i.hasNext(); )
				{
				   DiscountItem2 row = (DiscountItem2)i.next();
				   INumber rate = null;
				   // A fully free row is discounted to 0.01 a unit and its remainder is kept in
				   // total. A partly free row instead gets its full price off for the free units,
				   // so it leaves nothing to compensate.
				   if (row.quantity.compareTo(row.discounted)==0)
				   {
				      rate = (row.price.subtract(TNumbersFactory.createNumber("0.01"))).multiply(row.discounted); // rabat do ceny 0,01
				      total = total.add((TNumbersFactory.createNumber("0.01")).multiply(row.discounted));
				   }
				   else
				   {
					   rate = row.price.multiply(row.discounted);
					   if (doCount) gratisCount++;
				   }
				   Discount prog = AmountFactory.create(ValueType.VALUE, rate);
				   DiscountItem di = new DiscountItem(row.lineId, row.discounted, row.reference);
				   ArrayList ir = new ArrayList();
				   ir.add(di);
				   DiscountRule dr = new DiscountRule(prog, ir);
				   // Under rounding, a partial quantity, compared at 4 decimals, is recorded as
				   // the applied amount on the discount.
				   if ((row.discounted.round(4).compareTo(row.quantity.round(4)) != 0)&&(isRounded))
				   {
					   dr.setAppliedAmount(row.discounted);
				   }
				   rulDiscs.add(dr);
				} 
				// kwota kompensacji rozliczana jednym rabatem na pozostale gratisy
				if (total.isPositive() )
				{
					ArrayList az = new ArrayList();
					ArrayList as = new ArrayList();
					INumber control = TNumbersFactory.createNumber(0);
					// Gratis rows with nothing given free are collected until their value above
					// 0.01, after price reduction, exceeds rawstation; the check also stops the
					// walk between groups.
					for (Iterator i = gratis.values().iterator();i.hasNext();)
					{
						if (control.compareTo(rawstation) > 0) break;
						ArrayList gram = (ArrayList)i.next();
						for (Iterator j = gram.iterator();j.hasNext();)
						{
							DiscountItem2 row = (DiscountItem2) j.next();
			
							if ((row.discounted.isZero()))
							{
								as.add(row);
								control = control.add((row.price.subtract(row.priceReduction).subtract(TNumbersFactory.createNumber("0.01"))).multiply(row.quantity));
								if (control.compareTo(rawstation) > 0) break;
							}
						}
					}
					for (Iterator j = as.iterator();j.hasNext();)
					{
						DiscountItem2 row = (DiscountItem2)j.next();
						// Rows that are also free lines are left out of the compensation discount.
						if ((cpi.contains(row.lineId))||(!row.discounted.isZero())) continue;
						az.add(new DiscountItem(row.lineId,row.discounted,row.reference));
					}
					
					// The amount is rawstation, not total; total only decides whether a
					// compensation discount is made.
					Discount dis = AmountFactory.create(ValueType.VALUE, rawstation);
					DiscountRule dr = new DiscountRule(dis, az);
					rulDiscs.add(dr);
				}
			}
			else
			{
				// Paid lines remain, so each free row goes to 0.01 a unit, and the 0.01 remainders
				// are spread over the paid rows that are not free lines.
				for (Iterator i = reflax.iterator(); i.hasNext(); )
				{
				  DiscountItem2 row = (DiscountItem2)i.next();
				  INumber rate = (row.price.subtract(TNumbersFactory.createNumber("0.01"))).multiply(row.discounted); // rabat do ceny 0,01
				  Discount prog = AmountFactory.create(ValueType.VALUE, rate);
				  DiscountItem di = new DiscountItem(row.lineId, row.discounted, row.reference);
				  ArrayList ir = new ArrayList();
				  ir.add(di);
				  DiscountRule dr = new DiscountRule(prog, ir);
				  if ((row.discounted.round(4).compareTo(row.quantity.round(4)) != 0)&&(isRounded))
				  {
					   dr.setAppliedAmount(row.discounted);
				  }
				  rulDiscs.add(dr);
				}
				ArrayList az = new ArrayList();
				for (Iterator i = commonPaid.values().iterator(); i.hasNext(); )
				{
				    ArrayList ttmp = (ArrayList)i.next();
				    for (Iterator j = ttmp.iterator(); j.hasNext(); )
				    {
				       DiscountItem2 row = (DiscountItem2)j.next();
				       if (cpi.contains(row.lineId)) continue;
				       az.add(new DiscountItem(row.lineId, row.discounted, row.reference));
				    }
				} 
				if (az.size() > 0)
				{
				   Discount dis = AmountFactory.create(ValueType.VALUE, rawstation);
			       DiscountRule dr = new DiscountRule(dis, az);
			       rulDiscs.add(dr);
				}
				else
				{
					// When no such paid row exists, the rows used are gratis rows given nothing
					// free, as in the branch above but without the value bound.
					ArrayList az2 = new ArrayList();
					ArrayList as = new ArrayList();
				    for (Iterator i = gratis.values().iterator();i.hasNext();)
					{
					   ArrayList gram = (ArrayList)i.next();
					   for (Iterator j = gram.iterator();j.hasNext();)
					   {
						  DiscountItem2 row = (DiscountItem2) j.next();
						  if ((row.discounted.isZero())) as.add(row);
					   }
				    }
					for (Iterator j = as.iterator();j.hasNext();)
					{
						DiscountItem2 row = (DiscountItem2)j.next();
						if ((cpi.contains(row.lineId))||(!row.discounted.isZero())) continue;
						az2.add(new DiscountItem(row.lineId,row.discounted,row.reference));
				    }
				    Discount dis = AmountFactory.create(ValueType.VALUE, rawstation);
			        DiscountRule dr = new DiscountRule(dis, az2);
			        rulDiscs.add(dr);
				}
			}
		}
		else
		{
			// Without compensation, the rate of the rule attribute for the row's key is applied
			// according to discountType; types other than 0, 1 and 2 add no discounts but still
			// return the context.
			if (discountType == 0)                                    // rabat procentowy
			{
			   for (Iterator i = reflax.iterator(); i.hasNext(); )
			   {
				    DiscountItem2 row = (DiscountItem2)i.next();
				    // A partial free quantity without rounding becomes an amount: price times
				    // percent over 100, cut down to 2 decimals, times the free quantity. Price
				    // 3.99 at 50 percent gives 1.99 per unit.
				    if ((row.discounted.compareTo(row.quantity) != 0)&&(!isRounded))       // czesciowa ilosc - procent przeliczony na kwote
				    {
				    	INumber percent = rule.getAttribute(row.ruleKey).getRate();
				    	INumber en = row.price.multiply(percent).divide(TNumbersFactory.HUNDRED,2, RoundingMode.DOWN).multiply(row.discounted);
			            Discount prog = AmountFactory.create(ValueType.VALUE, en);
			            DiscountItem di = new DiscountItem(row.lineId, row.discounted,row.reference);
				        ArrayList ir = new ArrayList();
				        ir.add(di);
				        DiscountRule dr = new DiscountRule(prog, ir);
				        if ((row.discounted.round(4).compareTo(row.quantity.round(4)) != 0)&&(isRounded))
							dr.setAppliedAmount(row.discounted);
			            rulDiscs.add(dr);
				    }
					else
					{
						// In the whole-row or rounded case the percentage itself is passed as a
						// rate discount.
						INumber percent = rule.getAttribute(row.ruleKey).getRate();
				    	Discount prog = AmountFactory.create(ValueType.RATE, percent);
				    	DiscountItem di = new DiscountItem(row.lineId, row.discounted,row.reference);
				    	ArrayList ir = new ArrayList();
						ir.add(di);
						DiscountRule dr = new DiscountRule(prog, ir);
						if ((row.discounted.round(4).compareTo(row.quantity.round(4)) != 0)&&(isRounded))
							dr.setAppliedAmount(row.discounted);
						rulDiscs.add(dr);
					}
				}
			}
			else if (discountType == 1)                               // rabat kwotowy na sztuke
			{
				for (Iterator i = reflax.iterator(); i.hasNext(); )
				{
					DiscountItem2 row = (DiscountItem2)i.next();
					// Type 1 reads the rate as an amount per unit: 1.50 on 2 free units gives
					// 3.00.
					INumber percent = rule.getAttribute(row.ruleKey).getRate();
					INumber en = percent.multiply(row.discounted);
					 Discount prog = AmountFactory.create(ValueType.VALUE, en);
					 DiscountItem di = new DiscountItem(row.lineId, row.discounted,row.reference);
					 ArrayList ir = new ArrayList();
					 ir.add(di);
					 DiscountRule dr = new DiscountRule(prog, ir);
					 if ((row.discounted.round(4).compareTo(row.quantity.round(4)) != 0)&&(isRounded))
				    	dr.setAppliedAmount(row.discounted);
					 rulDiscs.add(dr);
				}
			}
			else  if (discountType == 2)                        // rabat do ceny wskazanej w regule
			{
				for (Iterator i = reflax.iterator(); i.hasNext(); )
				{
					DiscountItem2 row = (DiscountItem2)i.next();
					// Type 2 reads the rate as a target price: price 10 with rate 7 on 2 units
					// gives 6.
					INumber percent  = rule.getAttribute(row.ruleKey).getRate();
					INumber en = (row.price.subtract(percent)).multiply(row.discounted);
					Discount prog = AmountFactory.create(ValueType.VALUE, en);
					DiscountItem di = new DiscountItem(row.lineId, row.discounted,row.reference);
					ArrayList ir = new ArrayList();
					ir.add(di);
					DiscountRule dr = new DiscountRule(prog, ir);
					if ((row.discounted.round(4).compareTo(row.quantity.round(4)) != 0)&&(isRounded))
				    	dr.setAppliedAmount(row.discounted);
					rulDiscs.add(dr);
				}
			}
		}
		return new DiscountContext(rulDiscs,gratInUse,baseCount,0);
	}
	
	/**
	 * Zwraca z grup tylko te elementy DiscountItem2, dla ktorych ilosc przydzielona jako gratis jest wieksza niz 0
	 */
	private static ArrayList collectPositive(HashMap g)
	{
		ArrayList tmp = new ArrayList();
		for (Iterator i = g.values().iterator(); i.hasNext(); )
		{
		    ArrayList ttmp = (ArrayList)i.next();
		    for (Iterator j = ttmp.iterator(); j.hasNext(); )
		    {
			   DiscountItem2 row = (DiscountItem2)j.next();
			   if (row.discounted.isPositive())
			   {
				  tmp.add(row);
			   }
		    }
		}
	   return tmp;
	}
	
	/**
	 * Sumuje wartosc (cena - 0,01) * ilosc pozycji spoza podanego zbioru
	 * @param cpi - zbior identyfikatorow pozycji pomijanych
	 */
	private static INumber sumRemaining(HashMap g, HashSet cpi)
	{
		INumber white = TNumbersFactory.ZERO;
		for (Iterator i = g.values().iterator(); i.hasNext(); )
	    {
		  ArrayList ttmp = (ArrayList)i.next();
		  for (Iterator j = ttmp.iterator(); j.hasNext(); )
		  {
			 DiscountItem2 row = (DiscountItem2)j.next();
			 if (cpi.contains(row.lineId)) continue;
			 // Uses the row's whole quantity, not just what is still unallocated.
			 white = white.add((row.price.subtract(TNumbersFactory.createNumber("0.01"))).multiply(row.quantity));
		  }
	    }
		return white;
	}
	
	/**
	 * Liczba pelnych jednostek pozostalych w grupach
	 */
	private static int countFullUnits(HashMap group, PromotionRule rule)
	{
		int number = 0;
		for (Iterator i = group.entrySet().iterator(); i.hasNext(); )
		{
		    Map.Entry g = (Map.Entry)i.next();
		    
		    ArrayList tmp = (ArrayList)g.getValue();
		    String index = (String)g.getKey();
		    // Unit size is looked up by the group's key, and each group is floored separately: 5
		    // left with unit size 2 gives 2, and the odd unit is not pooled with other groups.
		    INumber ru = rule.getAttribute(index).getUnitSize();
		    INumber c = TNumbersFactory.ZERO;
		    for (Iterator j = tmp.iterator(); j.hasNext();)
		    {
		    	DiscountItem2 row = (DiscountItem2)j.next();
		    	c = c.add(row.quantity.subtract(row.allocated));
		    }
		    number = number + (c.divideAndRemainder(ru))[0].asInt();
		}
		return number;
	}
	
	/**
	 * Sums the unallocated quantity over every row of every group and converts it with asInt;
	 * buildResult uses it for the gift quantity still available.
	 */
	private static int totalRemaining(HashMap r)
	{
		INumber counter = TNumbersFactory.ZERO;
		for (Iterator i = r.entrySet().iterator(); i.hasNext(); )
		{
			Map.Entry g = (Map.Entry)i.next();
			ArrayList tmp = (ArrayList)g.getValue();
			for (Iterator j = tmp.iterator(); j.hasNext(); )
			{
			    DiscountItem2 row = (DiscountItem2)j.next();
				counter = counter.add(row.quantity.subtract(row.allocated));
			}	
		}
		return counter.asInt();
	}
	
	/**
	 * Counts groups whose unallocated quantity reaches at least one unit of their own size;
	 * per-group mode treats each such group as one qualifying unit.
	 */
	private static int countGroupsMeetingThreshold(HashMap group, PromotionRule rule)
	{
		int counter = 0;
		for (Iterator i = group.entrySet().iterator(); i.hasNext(); )
		{
			Map.Entry g = (Map.Entry)i.next();
		    ArrayList tmp = (ArrayList)g.getValue();
		    String index = (String)g.getKey();
		    INumber ru = rule.getAttribute(index).getUnitSize();
		    INumber c = TNumbersFactory.ZERO;
		    for (Iterator j = tmp.iterator(); j.hasNext();)
		    {
		    	DiscountItem2 row = (DiscountItem2)j.next();
		    	c = c.add(row.quantity.subtract(row.allocated));
		    }
		    if (c.compareTo(ru) >= 0) counter ++;
		}
		return counter; 
	}
	
	/**
	 * Przydziela z grup (od ostatniej) do total pelnych jednostek i zwraca kopie pozycji z przydzielona iloscia
	 */
	private static ArrayList allocateFromGroups(LinkedHashMap group, PromotionRule rule, int total, boolean cap)
	{
		// buildResult only checks whether the returned copies are empty; the real bookkeeping is
		// the allocated field raised on the group's own rows.
		ArrayList response = new ArrayList();
		int counter = 0;
		List keys = new ArrayList();
		for (Iterator i = group.entrySet().iterator(); i.hasNext(); )
		{
		    Map.Entry g = (Map.Entry)i.next();
		    keys.add((String) g.getKey());
		}
		
		// Keys are copied first and walked from the last inserted group back to the first, so
		// groups later in receipt order are drawn on first.
		for (int i = keys.size() - 1; i >= 0; i--)
		{
		    String index = (String) keys.get(i);
		    ArrayList tmp = (ArrayList) group.get(index);
		    INumber counter2 = TNumbersFactory.ZERO;
		    for (Iterator j = tmp.iterator(); j.hasNext(); )
		    {
		    	DiscountItem2 row = (DiscountItem2)j.next();
		    	counter2 = counter2.add(row.quantity.subtract(row.allocated));
		    }
		    INumber ru = rule.getAttribute(index).getUnitSize();
		    int ud = (counter2.divideAndRemainder(ru))[0].asInt();     // liczba pelnych jednostek w grupie
		    if (ud == 0) continue;
		    int ads = 0;
		    // Takes every full unit of the group, or only what is still needed to reach total; a
		    // total of 0 takes nothing and stops after the first group with a full unit.
		    if (counter + ud >= total)
		    {
		    	ads  = total-counter;
		    	counter = counter + ads;
		    }
		    else
		    {
		       	ads  = ud;
		    	counter = counter + ud;
		    }
		    INumber final_counter = TNumbersFactory.createNumber(ads);
		    final_counter = final_counter.multiply(ru);
		    // The group's own list is re-sorted in place with AmountDescComparator, which changes
		    // the order later steps see; quantity is then drawn from the rows in that order.
		    Collections.sort(tmp,new AmountDescComparator());
		    for (Iterator j = tmp.iterator(); j.hasNext(); )
			{
			   DiscountItem2 row = (DiscountItem2)j.next();
			   if (row.quantity.compareTo(row.allocated) == 0) continue;
			   DiscountItem2 worker = row.copy();
			   INumber differ = row.quantity.subtract(row.allocated);
			   if ( differ.compareTo(final_counter) >= 0 )
			   {
			       row.allocated = row.allocated.add(final_counter);
			       final_counter = TNumbersFactory.ZERO;
			       worker.allocated = final_counter;
			   }
			   else
			   {
			      final_counter = final_counter.subtract(differ);
			      row.allocated = row.quantity;
			      worker.allocated = row.quantity;
			   }
			   response.add(worker);
			}
		    if (counter >= total)
				break;
		}
		return response;
	}
	
	/**
	 * Przydziela po jednej jednostce z kolejnych grup (od ostatniej), az do units grup
	 * @param units - liczba grup do przydzielenia
	 */
	private static ArrayList allocateWholeUnits(HashMap group, PromotionRule rule, int units)
	{
		ArrayList response = new ArrayList();
		int counter = 0;
		List keys = new ArrayList();
		for (Iterator i = group.entrySet().iterator(); i.hasNext(); )
		{
		    Map.Entry g = (Map.Entry)i.next();
		    keys.add((String) g.getKey());
		}
		
		for (int i = keys.size() - 1; i >= 0; i--)
		{
		    String index = (String) keys.get(i);
		    ArrayList tmp = (ArrayList) group.get(index);
		    INumber counter2 = TNumbersFactory.ZERO;
		    for (Iterator j = tmp.iterator(); j.hasNext(); )
		    {
		    	DiscountItem2 row = (DiscountItem2)j.next();
		    	counter2 = counter2.add(row.quantity.subtract(row.allocated));
		    }
		    INumber ru = rule.getAttribute(index).getUnitSize();
		    // A group is used only if it can supply a whole unit; exactly one unit of its size is
		    // taken from it, row by row in list order.
		    if (counter2.compareTo(ru) < 0) continue;
		    counter++;
		    INumber final_counter = ru;
		    for (Iterator j = tmp.iterator(); j.hasNext(); )
		    {
		    	DiscountItem2 row = (DiscountItem2)j.next();
		    	if (row.quantity.compareTo(row.allocated) == 0) continue;
		    	DiscountItem2 worker = row.copy();
		    	INumber differ = row.quantity.subtract(row.allocated);
		    	if (differ.compareTo(final_counter) >= 0)
		    	{
		    		row.allocated = row.allocated.add(final_counter);
		    		final_counter = TNumbersFactory.ZERO;
		    		worker.allocated = final_counter;
		    	}
		    	else
		    	{
		    		row.allocated = row.allocated.add(differ);
		    		final_counter = final_counter.subtract(differ);
		    		worker.allocated = differ;
		    	}
		    	response.add(worker);
		    	if (final_counter.isZero()) break;
		    }
		    // Stops once units groups have each supplied a unit; with fewer qualifying groups, all
		    // of them are used.
		    if (counter == units) break;
		}
		return response;
	}
	
	/**
	 * Przydziela ilosc pricePoint jako gratis pozycjom obu grup, posortowanym wg. ceny
	 */
	private static ArrayList allocateAcross(HashMap gratis, HashMap forGift, INumber pricePoint)
	{
		ArrayList response = new ArrayList();
		ArrayList playground = new ArrayList();
		for (Iterator i = gratis.values().iterator(); i.hasNext(); )
		{
		   ArrayList tmp = (ArrayList)i.next();
		   playground.addAll(tmp);
		}
		for (Iterator j = forGift.values().iterator(); j.hasNext(); )
		{
		   ArrayList tmp = (ArrayList)j.next();
		   playground.addAll(tmp);
		}
		
		// Collections.sort is stable, so the rows end up by ascending price, with equal prices
		// kept in the order AmountAscComparator gave them; the cheapest quantity is given free
		// first.
		Collections.sort(playground,new AmountAscComparator());
		Collections.sort(playground,new RateComparator());
		INumber pp = TNumbersFactory.createNumber(pricePoint);
		for (Iterator i = playground.iterator(); i.hasNext(); )
	    {
		    DiscountItem2 row = (DiscountItem2)i.next();
		    
		    if (row.quantity.compareTo(row.allocated) == 0) continue;  // pozycja juz w calosci przydzielona
		    DiscountItem2 worker2 = row.copy();
		    INumber trade_off = row.quantity.subtract(row.allocated);
		    // Each row gives up to its unallocated quantity, raising both allocated and
		    // discounted, until pricePoint is spent; if every row runs out first, the rest of
		    // pricePoint is not given.
		    if (trade_off.compareTo(pp) >= 0)
		    {
		    	row.allocated = row.allocated.add(pp);
		    	row.discounted = row.discounted.add(pp);
		    	pp = TNumbersFactory.ZERO;
		    	worker2.allocated = pp;
		    }
		    else
		    {
		    	pp = pp.subtract(trade_off);
		    	row.allocated = row.quantity;
		    	row.discounted = row.discounted.add(trade_off);
		    	worker2.allocated = trade_off;
		    }
		    response.add(worker2);
		    if (pp.isZero()) break;
	    }
		return response;
	}
	
	/**
	 * Appends to the list under key, creating it on first use; for the LinkedHashMaps passed in by
	 * buildResult, putting an existing key again keeps its position.
	 */
	private static void addToGroup(String key,DiscountItem2 idt,HashMap group)
	{
		ArrayList idts = new ArrayList();
		if (group.get(key) != null) idts  = (ArrayList)group.get(key);
		idts.add(idt);
		group.put(key,idts);
	}
	
	/**
	 * Konwertuje pozycje ItemRecord na DiscountItem2 do naliczania rabatow
	 */
	private static DiscountItem2 toAllocation(ItemRecord ir)
	{
		return new DiscountItem2(ir.code,ir.id,ir.quantity,ir.unitNet,ir.uuid,ir.taxRate);
	}
}
