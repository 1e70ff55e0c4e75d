/*
 * Pairs a rule item with the discount batch grouped for it.
 */
package unnamed;

class RuleItemPair {
  DiscountBatch item = null;
  RuleItem line = null;

  public RuleItemPair(DiscountBatch item, RuleItem line) {
    this.item = item;
    this.line = line;
  }
}
