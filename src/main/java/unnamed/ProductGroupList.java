/*
 * A set of product groups, with a flag telling whether the set is enabled.
 */
package unnamed;

public interface ProductGroupList {

	public ProductGroup[] getGroups();

	public boolean isEnabled();


}
