/*
 * Applies multipack promotion rules to a transaction. applyRule groups the lines of each rule
 * item, orders the groups by batch key and calls applyMultipack for each group until it returns
 * PRZELICZONO. applyMultipack counts whole packs, caps them by the rule's parameter 9 when present
 * and spreads the pack discount over the chosen lines. It then returns one rule entry holding the
 * line entries, or asks applyRule to split lines and try again. The filter and the parameter-9
 * limit are shared across rule items, so earlier items zero their lines in the filter and reduce
 * the limit left for later ones.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.RoundingMode;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class DiscountRules {


  /**
   * Both checks run when the first one fails, so a rule with a bad pack definition and no items
   * logs a SEVERE and a WARNING message before returning false.
   */
  public static boolean isValid(PromotionRule rule, final Logger log) {
    boolean validRule = true;
    if (rule.getPackDiscount() == null || rule.getPackDiscount().isZero() || rule.getPackSize() == 0) {
      log.log(Level.SEVERE, "Błędna definicja reguły o id = " + rule.getId());
      validRule = false;
    }
    if (rule.getItems().size() == 0) {
      log.log(Level.WARNING, "Brak zdefiniowanych towarów dla reguły o id: " + rule.getId());
      return false;
    }
    return validRule;
  }

  /**
   * Recalculation is possible only when both przelicz and the transaction allow it. The result
   * collects the rule entries of all rule items in sorted key order.
   */
  public static DiscountSummary applyRule(PromotionRule rule, MutableTransaction transaction, ItemFilter filter, boolean przelicz, final Logger logger) throws DiscountException2 {
    ArrayList discountEntries = new ArrayList();
    boolean korzystajZGrupKlientow = rule.usesCustomerGroups();
    final String couponName = rule.getCouponName() != null ? rule.getCouponName() : "";
    // Null when the rule has no parameter 9, which leaves the pack count uncapped.
    INumber parametr = null;
    final ReceiptLine3 receiptLine = rule.getParameter(9);
    if (receiptLine != null) {
      parametr = TNumbersFactory.createNumber(receiptLine.getValue());
    }

    // This pass keeps only rule items whose group has a non-zero total quantity and value. Their
    // lines are selected again in the second loop, because earlier items may have split lines or
    // changed the filter by then.
    final List entries = new ArrayList();
    for (final RuleItem ruleItem : rule.getItems()) {
      final ArrayList transactionLines = ItemDiscountCalculator.selectItemsForEntry(transaction, filter, korzystajZGrupKlientow, ruleItem);
      final String indexName = rule.usesCustomerGroups() ? ruleItem.getGroupKey() : ruleItem.getArticle().getCode();
      final CouponSplitter couponSplitter = new CouponSplitter(transaction.getPolicy(), transactionLines, transaction.getLineCount());
      DiscountBatch wartoscIOgraniczenia = (DiscountBatch) couponSplitter.getGroups().get(indexName);
      if (wartoscIOgraniczenia == null) continue;

      INumber wartoscPozycji = wartoscIOgraniczenia.getTotalQuantity();
      INumber ograniczeniePozycji = wartoscIOgraniczenia.getTotalValue();

      if (wartoscPozycji.isZero() || ograniczeniePozycji.isZero()) {
        continue;
      }
      entries.add(new RuleItemPair(wartoscIOgraniczenia, ruleItem));
    }
    Collections.sort(entries, new ItemKeyComparator());
    for(final Iterator iterator = entries.iterator(); iterator.hasNext();) {
      final RuleItemPair item = (RuleItemPair) iterator.next();
      final RuleItem ruleItem = item.line;

      boolean przeliczJesliMozna = transaction.isRecalculationAllowed() && przelicz;
      RuleOutcome outcome = null;
      DiscountSummary summary = null;
      // Lines created by splits start at the line count taken before the loop or after the last
      // registration in the filter.
      int indexStartowy = transaction.getLineCount();
      ArrayList gruppedTransactionLines = ItemDiscountCalculator.selectItemsForEntry(transaction, filter, korzystajZGrupKlientow, ruleItem);
      // ROZBIJ splits lines and reselects. A failed split, or more than 30 pending splits, forces
      // a fresh selection and switches recalculation off for the rest of this item. Any other
      // outcome repeats the call.
      do {
        // Recalculation is requested only on a pass right after PRZELICZ_JESZCZE_RAZ; on the first
        // pass outcome is still null.
        boolean przelicz1 = przeliczJesliMozna && outcome == RuleOutcome.PRZELICZ_JESZCZE_RAZ;

        boolean rozbijBezWarunkow = outcome == RuleOutcome.NIE_UDALO_ROZBIC_SIE_POZYCJI;
        if(rozbijBezWarunkow || DiscountSplitter.countSplit(gruppedTransactionLines) > 30) {
          DiscountSplitter.logSplitFailure(logger, rule, outcome, gruppedTransactionLines);
          przelicz1 = false;
          przeliczJesliMozna = false;
          gruppedTransactionLines = ItemDiscountCalculator.selectItemsForEntry(transaction, filter, korzystajZGrupKlientow, ruleItem);
        }

        summary = applyMultipack(rule, parametr, transaction, filter, couponName, ruleItem, gruppedTransactionLines, logger, przeliczJesliMozna, przelicz1);
        outcome = summary.getOutcome();
        if(outcome == RuleOutcome.PRZELICZONO) {
          discountEntries.addAll(summary.getEntries());
          // Packs given for this rule item use up the parameter-9 limit of the later ones.
          for (final Object entry : summary.getEntries()) {
            if (parametr != null) parametr = parametr.subtract(TNumbersFactory.createNumber(((RuleData) entry).getLimitCount()));
          }
        } else if(outcome == RuleOutcome.ROZBIJ) {
          for (final Object o : DiscountSplitter.groupByKey(gruppedTransactionLines).values()) {
            transaction.split((ItemSplit) o);
          }
          for (int index = indexStartowy; index < transaction.getLineCount(); index++) {
            final int indexDoSrodowiska = filter.nextIndex();
            if (transaction.isDiscountBlocked(index)) {
              filter.put(indexDoSrodowiska, TNumbersFactory.ZERO);
            } else {
              filter.put(indexDoSrodowiska, transaction.getQuantity(index));
            }
          }
          indexStartowy = transaction.getLineCount();
          gruppedTransactionLines = ItemDiscountCalculator.selectItemsForEntry(transaction, filter, korzystajZGrupKlientow, ruleItem);
        }
      } while(summary.getOutcome() != RuleOutcome.PRZELICZONO);
    }
    return new DiscountSummary(discountEntries, false);
  }

  /**
   * Returns an empty summary when the limit is used up, no pack fits, the discount is zero or
   * exceeds the group value, or no line gets a discount value. Returns
   * NIE_UDALO_ROZBIC_SIE_POZYCJI or applySplit's result when a split is needed, ROZBIJ when
   * przelicz1 is set, and otherwise one rule entry.
   */
  private static DiscountSummary applyMultipack(
    PromotionRule rule, INumber parametr, MutableTransaction transaction,
    ItemFilter filter, final String couponName, final RuleItem ruleItem,
    final ArrayList transactionLines, final Logger logger, boolean przeliczJesliMozna, boolean przelicz1) throws DiscountException2 {
    // A limit used down to zero by earlier rule items allows no more packs.
    if(parametr != null && parametr.isZero()) return new DiscountSummary();
    final CouponSplitter couponSplitter = new CouponSplitter(transaction.getPolicy(), transactionLines, transaction.getLineCount());

    final String indexName = rule.usesCustomerGroups() ? ruleItem.getGroupKey() : ruleItem.getArticle().getCode();

    DiscountBatch wartoscIOgraniczenia = (DiscountBatch) couponSplitter.getGroups().get(indexName);

    INumber wartoscPozycji = wartoscIOgraniczenia.getTotalQuantity();
    INumber ograniczeniePozycji = wartoscIOgraniczenia.getTotalValue();
    INumber suma = TNumbersFactory.ZERO;
    INumber sumaWielopakow2 = TNumbersFactory.ZERO;
    INumber sumaWielopakowBezLimitu = TNumbersFactory.ZERO;
    INumber sumaRabatow = TNumbersFactory.ZERO; // kwota rabatu do rozdzielenia na pozycje
    INumber ilosc1;
    INumber sumaWielopakow1 = TNumbersFactory.ZERO;
    // Plain packs only. Example: quantity 7, pack size 3 and pack discount 2 give ilosc1 = 2, 6
    // units and a discount of 4; with parametr = 1 this becomes 1 pack, 3 units and a discount of
    // 2.
    if (rule.getExtendedPackSize() == -1 || rule.getExtendedPackSize() == 0 || rule.getExtendedPackBonus() == null) {
      ilosc1 = wartoscPozycji.divide(TNumbersFactory.createNumber(rule.getPackSize()), 0, RoundingMode.DOWN);
      if(parametr != null && ilosc1.compareTo(parametr) > 0) ilosc1 = parametr;
      sumaWielopakow2 = ilosc1.multiply(TNumbersFactory.createNumber(rule.getPackSize()));
      sumaRabatow = ilosc1.multiply(rule.getPackDiscount());
      sumaWielopakowBezLimitu = ilosc1;
    }
    else {
      // Extended packs are counted first and plain packs from the remainder, both within the same
      // cap, and each extended pack earns the pack discount plus the bonus. Example: quantity 8,
      // extended size 5, pack size 3, discount 2 and bonus 1 give 1 + 1 packs, 8 units and a
      // discount of 2 + 1 + 2 = 5.
      sumaWielopakow1 = wartoscPozycji.divide(TNumbersFactory.createNumber(rule.getExtendedPackSize()), 0, RoundingMode.DOWN);
      if(parametr != null && sumaWielopakow1.compareTo(parametr) > 0) sumaWielopakow1 = parametr;
      wartoscPozycji = wartoscPozycji.subtract(sumaWielopakow1.multiply(TNumbersFactory.createNumber(rule.getExtendedPackSize())));
      ilosc1 = wartoscPozycji.divide(TNumbersFactory.createNumber(rule.getPackSize()), 0, RoundingMode.DOWN);
      if(parametr != null && ilosc1.compareTo(parametr.subtract(sumaWielopakow1)) > 0)
        ilosc1 = parametr.subtract(sumaWielopakow1);
      sumaWielopakow2 = sumaWielopakow1.multiply(TNumbersFactory.createNumber(rule.getExtendedPackSize())).add(ilosc1.multiply(TNumbersFactory.createNumber(rule.getPackSize())));

      final INumber rabat1 = sumaWielopakow1.multiply(rule.getPackDiscount());
      final INumber rabat2 = sumaWielopakow1.multiply(rule.getExtendedPackBonus());
      final INumber rabat3 = ilosc1.multiply(rule.getPackDiscount());
      sumaRabatow = rabat1.add(rabat2).add(rabat3);
      sumaWielopakowBezLimitu = ilosc1.add(sumaWielopakow1);
    }
    int iloscWielopakowDoParagonu = ilosc1.asInt() + sumaWielopakow1.asInt();

    if (sumaWielopakow2.asInt() == 0 || sumaRabatow.isZero()) {
      return new DiscountSummary();
    }

    // The whole discount must fit within the group's total value, otherwise nothing is granted.
    if (sumaRabatow.compareTo(ograniczeniePozycji) == 1) {
      logger.log(Level.WARNING, "Upust po przekroczeniu przedziałów wielopaku jest większy od wartości pozycji ");
      return new DiscountSummary();
    }

    final List itemsForRule = wartoscIOgraniczenia.selectFor(sumaWielopakow2);

    final ArrayList wybranePozycjeMutable = new ArrayList();
    for (Iterator iterator1 = itemsForRule.iterator(); iterator1.hasNext();) {
      ItemRecord itemRecord = (ItemRecord) iterator1.next();
      wybranePozycjeMutable.add(new BasketItem(itemRecord.quantity, itemRecord.unitPrice, itemRecord.value,
          itemRecord.unitNet, itemRecord.taxRate, itemRecord.id, itemRecord.uuid));
    }

    final ArrayList permissions = new ArrayList();
    final ArrayList allocatedDiscounts1 = ItemDiscountCalculator.distributeDiscount(wybranePozycjeMutable, permissions, sumaRabatow, transaction.getPolicy(), true, transaction.getSettings());
    INumber podzielonePromocjeZPerm = TNumbersFactory.ZERO;
    for (final Iterator iterator2 = allocatedDiscounts1.iterator(); iterator2.hasNext();) {
      final AllocatedDiscount allocatedDiscount = (AllocatedDiscount) iterator2.next();
      podzielonePromocjeZPerm = podzielonePromocjeZPerm.add(allocatedDiscount.getValue());
    }
    // A non-null check result leads to a split of the chosen lines for the discount. If no split
    // can be made, applyRule reselects with recalculation off.
    Object dzielnik = DiscountValidator.check(przeliczJesliMozna, podzielonePromocjeZPerm, sumaRabatow, wybranePozycjeMutable);

    if (dzielnik != null) {
      final ItemSplit itemSplit = transaction.splitForDiscount(wybranePozycjeMutable, sumaRabatow, TNumbersFactory.ZERO);
      if (itemSplit != null) {
        return DiscountSplitter.applySplit(transactionLines, couponSplitter, itemSplit);
      } else {
        return new DiscountSummary(RuleOutcome.NIE_UDALO_ROZBIC_SIE_POZYCJI);
      }
    }

    // The spread was accepted, but with recalculation requested the caller splits lines and calls
    // again instead of entries being written now.
    if (przelicz1) {
      return new DiscountSummary(RuleOutcome.ROZBIJ);
    }

    final ArrayList discountEntries = new ArrayList();
    INumber wartoscRabatow = TNumbersFactory.ZERO;

    for (final Iterator iterator3 = allocatedDiscounts1.iterator(); iterator3.hasNext();) {
      final AllocatedDiscount allocatedDiscount = (AllocatedDiscount) iterator3.next();
      INumber wartoscPozycjiRabatowej = TNumbersFactory.ZERO;
      INumber ile;
      // Pack units are handed out in allocation order, and once they are used up, later lines get
      // ile = 0. Example: 6 units over allocations of 4 and 5 give 4, then 2.
      if (sumaWielopakow2.compareTo(allocatedDiscount.getQuantity()) >= 0) {
        ile = allocatedDiscount.getQuantity();
        sumaWielopakow2 = sumaWielopakow2.subtract(allocatedDiscount.getQuantity());
      }
      else {
        ile = sumaWielopakow2;
        sumaWielopakow2 = TNumbersFactory.ZERO;
      }

      // Both bounds are read before applyEntry is called, rounded to 2 places, and passed to
      // calculateItemValue.
      final INumber rabatMinimalnyNaPozycji = transaction.getMinDiscount(allocatedDiscount.getLineIndex().intValue()).round(2);
      final INumber rabatMaksymalnyNaPozycji = transaction.getMaxDiscount(allocatedDiscount.getLineIndex().intValue()).round(2);
      final INumber wartoscUpustu = allocatedDiscount.getUnitDiscount().multiply(ile).round(2);
      Discount itemDiscount = AmountFactory.create(ValueType.VALUE, allocatedDiscount.getUnitDiscount());
      final DiscountItem3 guppedItem = DiscountItemFactory.createItem(
        rule.getId(), allocatedDiscount.getUnitDiscount(), itemDiscount,
        couponName, DiscountRole.DISCOUNTED, RuleType.Regula_Wielopak);

      transaction.applyEntry(allocatedDiscount.getLineIndex().intValue(), guppedItem, true, true, true);
      // This value uses the line's full allocated quantity, while wartoscUpustu uses only ile.
      final INumber rabatNaPozycji = ItemDiscountCalculator.calculateItemValue(
             transaction, allocatedDiscount.getLineIndex().intValue(), allocatedDiscount.getQuantity(),
             rabatMinimalnyNaPozycji, rabatMaksymalnyNaPozycji);
      final UUID uuid = transaction.getLineUuid(allocatedDiscount.getLineIndex().intValue());

      discountEntries.add(DiscountEntryFactory.createLineEntry(allocatedDiscount.getLineIndex().intValue(),
        uuid,  DiscountKind2.DISCOUNT,
        ValueType.VALUE, rabatNaPozycji, wartoscUpustu, ile, TNumbersFactory.ZERO));

      wartoscRabatow = wartoscRabatow.add(rabatNaPozycji);

      // Zero is the same filter value applyRule gives discount-blocked lines.
      filter.put(allocatedDiscount.getLineIndex().intValue(), TNumbersFactory.ZERO);

    } //dla kolejnych pozycji
    // The rule entry carries the total pack count, then 0, then the plain count and the extended
    // count.
    if (wartoscRabatow.isZero()) {
      return new DiscountSummary();
    } else {
      final ArrayList summaryDiscountEntries = new ArrayList();
      summaryDiscountEntries.add(DiscountEntryFactory.createRuleEntry(rule, wartoscRabatow,
          sumaRabatow, null, TNumbersFactory.ZERO,
          RuleType.Regula_Wielopak,
          discountEntries, iloscWielopakowDoParagonu, 0, ilosc1.asInt(), sumaWielopakow1.asInt()));
      return new DiscountSummary(
          summaryDiscountEntries, false);
    }
  }
}
