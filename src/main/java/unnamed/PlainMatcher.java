package unnamed;

import java.util.HashSet;

/**
 * Odrzuca towary z pierwszego zbioru i towary, ktorych powiazana pozycja nalezy do drugiego zbioru, pozostale akceptuje
 */
class PlainMatcher implements ItemMatcher
{

	private HashSet names = new HashSet();

	private boolean matchByGivenName = false;

	private HashSet otherNames = new HashSet();

	//Czy filtr wymaga flagi specjalnego przeznaczenia
	private boolean requireFlag = true;

	public PlainMatcher(HashSet names, boolean matchByGivenName, HashSet otherNames,boolean requireFlag)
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

		String itemName = (matchByGivenName) ? recipeItemName : item.getIndex();

		if (this.names.contains(itemName)) return false;
		if (this.otherNames.contains(other.getIndex())) return false;
		return true;
	}

}
