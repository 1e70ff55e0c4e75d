package unnamed;

/**
 * Przyjmuje tylko towary z flaga specjalnego przeznaczenia
 */
public class FlagRequiredFilter implements ItemMatcher 
{

    @Override
    public boolean matches(boolean isVoid,Currency key,String itemName,Currency index,boolean flag)
    {
    	// Rejects void lines and lines without the flag; the other arguments are ignored.
    	if (isVoid) return false;
    	if (flag == false) return false;
    	return true;
    }

}
