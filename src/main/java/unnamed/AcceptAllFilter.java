package unnamed;

/**
 * Filtr przyjmujacy kazdy towar poza anulowanym
 */
class AcceptAllFilter implements ItemMatcher 
{
	public AcceptAllFilter()
	{
	}
	
	@Override
	public boolean matches(boolean isVoid,Currency item, String itemName,Currency index,boolean flag)
	{
		// Only void lines are rejected; all other arguments are ignored.
		if (isVoid) return false;
		
		return true;
	}
}
