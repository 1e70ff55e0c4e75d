package unnamed;

import java.util.HashSet;

/**
 * Akceptuje towary z pierwszego zbioru, odrzuca towary, ktorych powiazana pozycja nalezy do drugiego zbioru, pozostale akceptuje
 */
class InvertedSetMembershipFilter implements ItemMatcher 
{

	private HashSet names = new HashSet();
	
	private boolean matchByGivenName = false;
	
	private HashSet otherNames = new HashSet();
	
	//Czy filtr wymaga flagi specjalnego przeznaczenia
	private boolean requireFlag = true;
	
	public InvertedSetMembershipFilter(HashSet names, boolean matchByGivenName, HashSet otherNames,boolean requireFlag)
	{
		this.names = names;
		this.matchByGivenName = matchByGivenName;
		this.otherNames = otherNames;
		this.requireFlag = requireFlag;
	}
	
	@Override
	public boolean matches(boolean isVoid,Currency item, String recipeItemName,Currency other,boolean flag)
	{
		// Void lines are rejected. With requireFlag, unflagged lines are rejected before any set
		// test.
		if (isVoid) return false;
		
		if ((requireFlag)&&(!flag))  return false; 
		
		String itemName = (matchByGivenName) ? recipeItemName : item.getIndex();
		
	    // names wins and accepts. A line whose related item is in otherNames is rejected.
	    // Everything else is accepted.
	    if (this.names.contains(itemName)) return true;
	    if (this.otherNames.contains(other.getIndex())) return false;
	    return true;
	}
	
}
