/*
 * A named group holding the Tariff entries offered for it.
 */
package unnamed;

public interface ProductGroup {

	String getName();

	Tariff[] getTariffs();
}
