/*
 * Orders rule item pairs by the key of their discount batch.
 */
package unnamed;

import java.util.Comparator;

class ItemKeyComparator implements Comparator<RuleItemPair> {

  @Override
  public int compare(RuleItemPair o1, RuleItemPair o2) {
    return o1.item.getKey().compareTo(o2.item.getKey());
  }
}
