/*
 * Orders discount items by ascending quantity, smallest first.
 */
package unnamed;

import java.util.Comparator;

class AmountAscComparator implements Comparator<DiscountItem2> {
  @Override
  public int compare(DiscountItem2 o1, DiscountItem2 o2) {
    return o1.quantity.compareTo(o2.quantity);
  }
}
