/*
 * Orders DiscountItem2 rows by ascending price, so that allocateAcross gives the cheapest rows
 * away first.
 */
package unnamed;

import java.util.Comparator;

class RateComparator implements Comparator
{

	public int compareRate(DiscountItem2 first,DiscountItem2 second)
	{
		return first.price.compareTo(second.price);
	}

	@Override
	public int compare(Object o1,Object o2)
	{
	   return this.compareRate((DiscountItem2)o1,(DiscountItem2)o2);
	}
	
}
