package unnamed;

import java.util.HashSet;

/**
 * Akceptuje towary z pierwszego zbioru lub towary, ktorych powiazana pozycja nalezy do drugiego zbioru
 */
class AnySetMembershipFilter implements ItemMatcher 
{

	private HashSet names = new HashSet();
	
	private boolean matchByGivenName = false;
	
	private HashSet otherNames = new HashSet();
	
	//Czy filtr wymaga flagi specjalnego przeznaczenia
	private boolean requireFlag = true;
 
	public AnySetMembershipFilter(HashSet names, boolean matchByGivenName, HashSet otherNames,boolean requireFlag)
	{
		this.names = names;
		this.matchByGivenName = matchByGivenName;
		this.otherNames = otherNames;
		this.requireFlag = requireFlag;
	}
	
	@Override
	public boolean matches(boolean isVoid,Currency item, String recipeItemName, Currency other,boolean flag)
	{
		// Void lines, and unflagged ones when requireFlag is set, are rejected first.
		if (isVoid) return false;
		if ((requireFlag)&&(!flag))  return false; 
		
	    String itemName = (matchByGivenName) ? recipeItemName : item.getIndex();
	    // Accepted when either set matches. names is checked first.
	    if (this.names.contains(itemName)) return true;
	    if (this.otherNames.contains(other.getIndex())) return true;
	    return false;
	}
	
}
