package unnamed;

/**
 * <b>Interfejs klas z regułami filtrowania artykułów</b>
 * 
 */

public interface ItemMatcher {

	/**
	 * MatcherFactory picks the implementation from the rule's flag settings.
	 */
	boolean matches( boolean ruleType, Currency product, String rowCode
			, Currency itemCode, boolean isGivenNumber );
}
