/*
 * Orders item records by ascending unit price, cheapest first.
 */
package unnamed;

import java.util.Comparator;

class SortByBoundComparator implements Comparator<ItemRecord> {

  @Override
  public int compare(ItemRecord o1, ItemRecord o2) {
    return o1.unitPrice.compareTo(o2.unitPrice);
  }
}
