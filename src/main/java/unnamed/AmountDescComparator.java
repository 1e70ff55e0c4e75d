/*
 * Orders discount items by descending quantity, largest quantity first.
 */
package unnamed;

import java.util.Comparator;

class AmountDescComparator implements Comparator<DiscountItem2> {
  @Override
  public int compare(DiscountItem2 o1, DiscountItem2 o2) {
    return o2.quantity.compareTo(o1.quantity);
  }
}
