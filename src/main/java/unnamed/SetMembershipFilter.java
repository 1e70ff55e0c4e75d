/*
 * Rejects voided items, and unflagged ones when requireFlag is set. After that it rejects an item
 * whose name is in names and accepts one only if the other item's index is in otherNames, so
 * anything in neither set is rejected.
 */
package unnamed;

import java.util.HashSet;

/**
 * Odrzuca towary z pierwszego zbioru, akceptuje towary, ktorych powiazana pozycja nalezy do drugiego zbioru
 */
class SetMembershipFilter implements ItemMatcher 
{

	private HashSet names = new HashSet();
	
	private boolean matchByGivenName = false;
	
	private HashSet otherNames = new HashSet();
	
	//Czy filtr wymaga flagi specjalnego przeznaczenia
	private boolean requireFlag = true;
	
	public SetMembershipFilter(HashSet names, boolean matchByGivenName, HashSet otherNames,boolean requireFlag)
	{
		this.names = names;
		this.matchByGivenName = matchByGivenName;
		this.otherNames = otherNames;
		this.requireFlag = requireFlag;
	}
	
	@Override
	public boolean matches(boolean isVoid,Currency item, String recipeItemName,Currency other,boolean flag)
	{
		if (isVoid) return false;
		
		if ((requireFlag)&&(!flag))  return false; 
		
		// With matchByGivenName the caller-supplied name is tested instead of the item's index;
		// otherNames is always tested against the other item's index.
		String itemName = (matchByGivenName) ? recipeItemName : item.getIndex();
		
	    if (this.names.contains(itemName)) return false;
	    if (this.otherNames.contains(other.getIndex())) return true;
	    return false;
	}
	
}
