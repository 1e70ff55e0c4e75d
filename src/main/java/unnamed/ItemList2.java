/*
 * Builds a list by adding each given product in iteration order.
 */
package unnamed;

import java.util.List;

public class ItemList2 extends ItemList {
    public ItemList2(List<Product> grupedProducts) {
        for (Product p : grupedProducts) {
            add(p);
        }
    }
}
