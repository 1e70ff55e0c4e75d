/*
 * Totals sales document lines by VAT rate and by line kind, under three configurable calculation
 * methods. calculate first resets every total, then walks the lines once. For each line it
 * computes primary, secondary and tax amounts and adds them into maps keyed by rate or by document
 * key. A second phase rounds each map entry, optionally recomputes its VAT from the summed net or
 * gross, and folds the entries into the summary scalars and lists. The getters only read state
 * left by the last calculate call, so they give meaningful results only after it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class SalesSummary {
  /**
   * The summary scalars have no initializer: they stay null until resetTotals runs at the start of
   * calculate, so getters called before any calculate return null.
   */
  private INumber netAmount;
  private INumber vatAmount;
  private INumber netFiltered;
  private INumber vatFiltered;
  private INumber taxAmount;
  private INumber taxVat;
  private INumber taxAmountSecondary;
  private INumber taxVatSecondary;
  private INumber netSecondary;
  private INumber vatSecondary;
  private INumber netSecondaryFiltered;
  private INumber vatSecondaryFiltered;
  private INumber taxFiltered;
  private INumber taxVatFiltered;
  /**
   * Filled only at the end of calculate from HashMap values, and HashMap iteration order is
   * unspecified, so the order of elements in both lists does not follow line order or rate.
   */
  private ArrayList documentTotals = new ArrayList();
  private ArrayList rateTotals = new ArrayList();

  /**
   * Replaces the two lists rather than clearing them, so a list obtained from an earlier getter
   * call keeps the previous run's entries after calculate runs again.
   */
  private void resetTotals() {
    this.netAmount = TNumbersFactory.ZERO;
    this.vatAmount = TNumbersFactory.ZERO;
    this.netFiltered = TNumbersFactory.ZERO;
    this.vatFiltered = TNumbersFactory.ZERO;
    this.netSecondary = TNumbersFactory.ZERO;
    this.vatSecondary = TNumbersFactory.ZERO;
    this.netSecondaryFiltered = TNumbersFactory.ZERO;
    this.vatSecondaryFiltered = TNumbersFactory.ZERO;
    this.taxAmount = TNumbersFactory.ZERO;
    this.taxVat = TNumbersFactory.ZERO;
    this.taxAmountSecondary = TNumbersFactory.ZERO;
    this.taxVatSecondary = TNumbersFactory.ZERO;
    this.taxFiltered = TNumbersFactory.ZERO;
    this.taxVatFiltered = TNumbersFactory.ZERO;
    this.rateTotals = new ArrayList();
    this.documentTotals = new ArrayList();
  }

  /**
   * Requires lines to hold only DocumentLine objects, since the cast in the loop throws
   * ClassCastException otherwise. An empty list leaves every total at zero and both lists empty.
   * Each call recomputes from scratch, so results never build up across calls.
   */
  public void calculate(ArrayList lines, SummaryOptions options) {
    this.resetTotals();
    HashMap documentTotalsByKey = new HashMap();
    HashMap rateTotalsByRate = new HashMap();
    // Per-rate totals for kind 2 lines only; after the loop they feed netFiltered, vatFiltered and
    // their secondary counterparts.
    HashMap kindTwoRateTotals = new HashMap();
    // Per-rate totals for lines carrying flag 46, collected only when flagged lines are included;
    // they feed only taxFiltered and taxVatFiltered.
    HashMap flaggedRateTotals = new HashMap();
    VatCalculationMethod primaryMethod = options.getPrimaryMethod();
    VatCalculationMethod secondaryMethod = options.getSecondaryMethod();
    VatCalculationMethod taxMethod = options.getTaxMethod();
    int scale = options.getPrimaryScale();
    // Tax amounts are added up at 2 decimal places with cent precision and at 6 otherwise; in the
    // latter case the tax scalars are cut to 4 places after the loop.
    int taxScale = options.useCentPrecision() ? 2 : 6;
    for (DocumentLine line : (ArrayList<DocumentLine>) lines) {
      InvoiceItem item = line.item;
      // Primary and secondary amounts always pass true as the final argument, while the tax
      // amounts pass the cent-precision option in that position.
      AmountPair primaryAmounts = TaxCalculator.calculate(item, item.getAmount(), primaryMethod, options.getPrimaryPriceKind(), true);
      AmountPair secondaryAmounts = TaxCalculator.calculate(item, item.getAmount(), secondaryMethod, options.getSecondaryPriceKind(), true);
      AmountPair taxAmounts;
      // Stored per-item tax amounts are used only when the option is on and both net and VAT are
      // present; if either is null the tax amounts are calculated like the others.
      if (options.useStoredTaxAmounts() && item.getTaxNet() != null && item.getTaxVat() != null) {
        taxAmounts = new AmountPair(item.getTaxNet(), item.getTaxVat());
      } else {
        taxAmounts = TaxCalculator.calculate(item, item.getAmount(), taxMethod, options.getTaxPriceKind(), options.useCentPrecision());
      }

      // Every line lands in the per-rate map keyed by its VAT rate: the first line for a rate
      // creates the entry and later ones add to it. Each running sum is rounded to scale after
      // every addition, so the total can differ from rounding the exact sum once.
      if (rateTotalsByRate.containsKey(item.getVatRate())) {
        RateTotal rateTotal = (RateTotal) rateTotalsByRate.get(item.getVatRate());
        rateTotal.setNet(rateTotal.getNet().add(primaryAmounts.getNet()).round(scale));
        rateTotal.setVat(rateTotal.getVat().add(primaryAmounts.getVat()).round(scale));
        rateTotal.setSecondaryNet(rateTotal.getSecondaryNet().add(secondaryAmounts.getNet()).round(scale));
        rateTotal.setSecondaryVat(rateTotal.getSecondaryVat().add(secondaryAmounts.getVat()).round(scale));
        // Tax fields are filled on the totals only when RateTotal.isTaxTracked() is true; the
        // summary tax scalars below are added up regardless.
        if (RateTotal.isTaxTracked()) {
          rateTotal.setTaxNet(rateTotal.getTaxNet().add(taxAmounts.getNet()).round(taxScale));
          rateTotal.setTaxVat(rateTotal.getTaxVat().add(taxAmounts.getVat()).round(taxScale));
        }
      } else {
        RateTotal rateTotal = new RateTotal();
        rateTotal.setVatRate(item.getVatRate());
        rateTotal.setNet(primaryAmounts.getNet().round(scale));
        rateTotal.setVat(primaryAmounts.getVat().round(scale));
        rateTotal.setSecondaryNet(secondaryAmounts.getNet().round(scale));
        rateTotal.setSecondaryVat(secondaryAmounts.getVat().round(scale));
        if (RateTotal.isTaxTracked()) {
          rateTotal.setTaxNet(taxAmounts.getNet().round(taxScale));
          rateTotal.setTaxVat(taxAmounts.getVat().round(taxScale));
        }
        rateTotalsByRate.put(item.getVatRate(), rateTotal);
      }

      if (options.includeFlaggedLines() && line.hasFlag(46)) {
        if (flaggedRateTotals.containsKey(item.getVatRate())) {
          RateTotal rateTotal = (RateTotal) flaggedRateTotals.get(item.getVatRate());
          rateTotal.setNet(rateTotal.getNet().add(primaryAmounts.getNet()).round(scale));
          rateTotal.setVat(rateTotal.getVat().add(primaryAmounts.getVat()).round(scale));
          rateTotal.setSecondaryNet(rateTotal.getSecondaryNet().add(secondaryAmounts.getNet()).round(scale));
          rateTotal.setSecondaryVat(rateTotal.getSecondaryVat().add(secondaryAmounts.getVat()).round(scale));
          if (RateTotal.isTaxTracked()) {
            rateTotal.setTaxNet(rateTotal.getTaxNet().add(taxAmounts.getNet()).round(taxScale));
            rateTotal.setTaxVat(rateTotal.getTaxVat().add(taxAmounts.getVat()).round(taxScale));
          }
        } else {
          RateTotal rateTotal = new RateTotal();
          rateTotal.setVatRate(item.getVatRate());
          rateTotal.setNet(primaryAmounts.getNet().round(scale));
          rateTotal.setVat(primaryAmounts.getVat().round(scale));
          rateTotal.setSecondaryNet(secondaryAmounts.getNet().round(scale));
          rateTotal.setSecondaryVat(secondaryAmounts.getVat().round(scale));
          if (RateTotal.isTaxTracked()) {
            rateTotal.setTaxNet(taxAmounts.getNet().round(taxScale));
            rateTotal.setTaxVat(taxAmounts.getVat().round(taxScale));
          }
          flaggedRateTotals.put(item.getVatRate(), rateTotal);
        }
      }

      // The overall tax scalars cover every line whatever its kind or flag, rounded to taxScale at
      // each step.
      this.taxVat = this.taxVat.add(taxAmounts.getVat()).round(taxScale);
      this.taxAmount = this.taxAmount.add(taxAmounts.getNet()).round(taxScale);
      // Kinds 1, 2 and 3 each get their own document total; a line of any other kind reaches only
      // the per-rate, flagged and overall tax totals.
      if (item.getKind() == 2) {
        // Only kind 2 lines also feed the secondary tax scalars and the kind-two per-rate map.
        this.taxVatSecondary = this.taxVatSecondary.add(taxAmounts.getVat()).round(taxScale);
        this.taxAmountSecondary = this.taxAmountSecondary.add(taxAmounts.getNet()).round(taxScale);
        if (kindTwoRateTotals.containsKey(item.getVatRate())) {
          RateTotal rateTotal = (RateTotal) kindTwoRateTotals.get(item.getVatRate());
          rateTotal.setNet(rateTotal.getNet().add(primaryAmounts.getNet().round(scale)));
          rateTotal.setVat(rateTotal.getVat().add(primaryAmounts.getVat()).round(scale));
          rateTotal.setSecondaryNet(rateTotal.getSecondaryNet().add(secondaryAmounts.getNet()).round(scale));
          rateTotal.setSecondaryVat(rateTotal.getSecondaryVat().add(secondaryAmounts.getVat()).round(scale));
          if (RateTotal.isTaxTracked()) {
            rateTotal.setTaxNet(rateTotal.getTaxNet().add(taxAmounts.getNet()).round(taxScale));
            rateTotal.setTaxVat(rateTotal.getTaxVat().add(taxAmounts.getVat()).round(taxScale));
          }
        } else {
          RateTotal rateTotal = new RateTotal();
          rateTotal.setVatRate(item.getVatRate());
          rateTotal.setNet(primaryAmounts.getNet().round(scale));
          rateTotal.setVat(primaryAmounts.getVat().round(scale));
          rateTotal.setSecondaryNet(secondaryAmounts.getNet().round(scale));
          rateTotal.setSecondaryVat(secondaryAmounts.getVat().round(scale));
          if (RateTotal.isTaxTracked()) {
            rateTotal.setTaxNet(taxAmounts.getNet().round(taxScale));
            rateTotal.setTaxVat(taxAmounts.getVat().round(taxScale));
          }
          kindTwoRateTotals.put(item.getVatRate(), rateTotal);
        }

        // A fresh total is built only to obtain its key from updateKey, which runs after rate and
        // kind are set. If that key is already mapped, the stored total takes its place and
        // receives the sums, and the put below re-inserts the same object.
        DocumentTotal documentTotal = new DocumentTotal();
        documentTotal.setVatRate(item.getVatRate());
        documentTotal.setKind(2);
        documentTotal.updateKey();
        if (documentTotalsByKey.containsKey(documentTotal.getKey())) {
          documentTotal = (DocumentTotal) documentTotalsByKey.get(documentTotal.getKey());
        }
        documentTotal.setNet(documentTotal.getNet().add(primaryAmounts.getNet().round(scale)));
        documentTotal.setVat(documentTotal.getVat().add(primaryAmounts.getVat()).round(scale));
        documentTotal.setSecondaryNet(documentTotal.getSecondaryNet().add(secondaryAmounts.getNet()).round(scale));
        documentTotal.setSecondaryVat(documentTotal.getSecondaryVat().add(secondaryAmounts.getVat()).round(scale));
        if (RateTotal.isTaxTracked()) {
          documentTotal.setTaxNet(documentTotal.getTaxNet().add(taxAmounts.getNet()).round(taxScale));
          documentTotal.setTaxVatAmount(documentTotal.getTaxVat().add(taxAmounts.getVat()).round(taxScale));
        }
        documentTotalsByKey.put(documentTotal.getKey(), documentTotal);
      }

      if (item.getKind() == 1) {
        DocumentTotal documentTotal = new DocumentTotal();
        documentTotal.setVatRate(item.getVatRate());
        documentTotal.setKind(1);
        documentTotal.updateKey();
        if (documentTotalsByKey.containsKey(documentTotal.getKey())) {
          documentTotal = (DocumentTotal) documentTotalsByKey.get(documentTotal.getKey());
        }
        documentTotal.setNet(documentTotal.getNet().add(primaryAmounts.getNet().round(scale)));
        documentTotal.setVat(documentTotal.getVat().add(primaryAmounts.getVat()).round(scale));
        documentTotal.setSecondaryNet(documentTotal.getSecondaryNet().add(secondaryAmounts.getNet()).round(scale));
        documentTotal.setSecondaryVat(documentTotal.getSecondaryVat().add(secondaryAmounts.getVat()).round(scale));
        if (RateTotal.isTaxTracked()) {
          documentTotal.setTaxNet(documentTotal.getTaxNet().add(taxAmounts.getNet()).round(taxScale));
          documentTotal.setTaxVatAmount(documentTotal.getTaxVat().add(taxAmounts.getVat()).round(taxScale));
        }
        documentTotalsByKey.put(documentTotal.getKey(), documentTotal);
      }

      if (item.getKind() == 3) {
        DocumentTotal documentTotal = new DocumentTotal();
        documentTotal.setVatRate(item.getVatRate());
        documentTotal.setKind(3);
        documentTotal.updateKey();
        if (documentTotalsByKey.containsKey(documentTotal.getKey())) {
          documentTotal = (DocumentTotal) documentTotalsByKey.get(documentTotal.getKey());
        }
        documentTotal.setNet(documentTotal.getNet().add(primaryAmounts.getNet().round(scale)));
        documentTotal.setVat(documentTotal.getVat().add(primaryAmounts.getVat()).round(scale));
        documentTotal.setSecondaryNet(documentTotal.getSecondaryNet().add(secondaryAmounts.getNet()).round(scale));
        documentTotal.setSecondaryVat(documentTotal.getSecondaryVat().add(secondaryAmounts.getVat()).round(scale));
        if (RateTotal.isTaxTracked()) {
          documentTotal.setTaxNet(documentTotal.getTaxNet().add(taxAmounts.getNet()).round(taxScale));
          documentTotal.setTaxVatAmount(documentTotal.getTaxVat().add(taxAmounts.getVat()).round(taxScale));
        }
        documentTotalsByKey.put(documentTotal.getKey(), documentTotal);
      }
    }

    // With cent precision off, the tax scalars summed at 6 places are reduced to 4 here; for
    // example 0.123400 + 0.000100 = 0.123500 becomes 0.1235. The filtered tax scalars are not
    // touched.
    if (!options.useCentPrecision()) {
      this.taxVat = this.taxVat.round(4);
      this.taxAmount = this.taxAmount.round(4);
      this.taxVatSecondary = this.taxVatSecondary.round(4);
      this.taxAmountSecondary = this.taxAmountSecondary.round(4);
    }

    // These recompute flags apply to all four map passes below, but only when the matching method
    // is the net-based or gross-based one; any other method keeps the summed values as they are.
    boolean recalculatePrimary = options.recalculatePrimaryVat();
    boolean recalculateSecondary = options.recalculateSecondaryVat();

    // Per-rate totals: VAT is recomputed from the summed net or gross when requested
    for (Map.Entry entry : (Set<Map.Entry>) rateTotalsByRate.entrySet()) {
      RateTotal rateTotal = (RateTotal) entry.getValue();
      int vatRate = rateTotal.getVatRate();
      INumber zeroNet = TNumbersFactory.ZERO;
      INumber zeroVat = TNumbersFactory.ZERO;
      INumber zeroSecondaryNet = TNumbersFactory.ZERO;
      INumber zeroSecondaryVat = TNumbersFactory.ZERO;
      // Primary sums are re-rounded to the configured scale, while secondary sums are forced to 2
      // places here even though they were added up at scale.
      INumber summedNet = rateTotal.getNet().round(scale);
      INumber summedVat = rateTotal.getVat().round(scale);
      INumber summedSecondaryNet = rateTotal.getSecondaryNet().round(2);
      INumber summedSecondaryVat = rateTotal.getSecondaryVat().round(2);
      INumber vat;
      INumber net;
      // The net-based recompute keeps the summed net and derives VAT from it at the entry's rate,
      // replacing the VAT summed line by line.
      if (recalculatePrimary && primaryMethod == VatCalculationMethod.jlpOdWartosciNetto) {
        vat = TaxCalculator.vatFromNet(TNumbersFactory.createNumber(vatRate), summedNet).round(scale);
        net = summedNet;
      } else if (recalculatePrimary && primaryMethod == VatCalculationMethod.jlpOdWartosciBrutto) {
        vat = TaxCalculator.vatFromGross(TNumbersFactory.createNumber(vatRate), summedNet.add(summedVat)).round(scale);
        net = summedNet.add(summedVat).subtract(vat);
      } else {
        net = summedNet;
        vat = summedVat;
      }
      INumber secondaryVat;
      INumber secondaryNet;
      // Secondary amounts follow the same two rules on their own, driven by the secondary method
      // and flag and rounded to 2 places.
      if (recalculateSecondary && secondaryMethod == VatCalculationMethod.jlpOdWartosciNetto) {
        secondaryVat = TaxCalculator.vatFromNet(TNumbersFactory.createNumber(vatRate), summedSecondaryNet).round(2);
        secondaryNet = summedSecondaryNet;
      } else if (recalculateSecondary && secondaryMethod == VatCalculationMethod.jlpOdWartosciBrutto) {
        secondaryVat = TaxCalculator.vatFromGross(TNumbersFactory.createNumber(vatRate), summedSecondaryNet.add(summedSecondaryVat)).round(2);
        secondaryNet = summedSecondaryNet.add(summedSecondaryVat).subtract(secondaryVat);
      } else {
        secondaryNet = summedSecondaryNet;
        secondaryVat = summedSecondaryVat;
      }
      // Only this per-rate pass feeds the overall net and VAT scalars, so they equal the sum of
      // the adjusted per-rate totals, not of the raw line amounts.
      this.netAmount = this.netAmount.add(net).round(scale);
      this.vatAmount = this.vatAmount.add(vat).round(scale);
      this.netSecondary = this.netSecondary.add(secondaryNet).round(2);
      this.vatSecondary = this.vatSecondary.add(secondaryVat).round(2);
      // The adjusted values are written back into the same RateTotal objects, which then become
      // the entries of rateTotals; their tax fields keep the loop's sums.
      rateTotal.setNet(net);
      rateTotal.setVat(vat);
      rateTotal.setSecondaryNet(secondaryNet);
      rateTotal.setSecondaryVat(secondaryVat);
      this.rateTotals.add(rateTotal);
    }

    // Document totals go through the same rounding and recompute rules but only update their own
    // entries; no summary scalar changes in this pass.
    for (Object key : documentTotalsByKey.keySet()) {
      DocumentTotal documentTotal = (DocumentTotal) documentTotalsByKey.get(key);
      int vatRate = documentTotal.getVatRate();
      INumber zeroNet = TNumbersFactory.ZERO;
      INumber zeroVat = TNumbersFactory.ZERO;
      INumber zeroSecondaryNet = TNumbersFactory.ZERO;
      INumber zeroSecondaryVat = TNumbersFactory.ZERO;
      INumber summedNet = documentTotal.getNet().round(scale);
      INumber summedVat = documentTotal.getVat().round(scale);
      INumber summedSecondaryNet = documentTotal.getSecondaryNet().round(2);
      INumber summedSecondaryVat = documentTotal.getSecondaryVat().round(2);
      INumber vat;
      INumber net;
      if (recalculatePrimary && primaryMethod == VatCalculationMethod.jlpOdWartosciNetto) {
        vat = TaxCalculator.vatFromNet(TNumbersFactory.createNumber(vatRate), summedNet).round(scale);
        net = summedNet;
      } else if (recalculatePrimary && primaryMethod == VatCalculationMethod.jlpOdWartosciBrutto) {
        vat = TaxCalculator.vatFromGross(TNumbersFactory.createNumber(vatRate), summedNet.add(summedVat)).round(scale);
        net = summedNet.add(summedVat).subtract(vat);
      } else {
        net = summedNet;
        vat = summedVat;
      }
      INumber secondaryVat;
      INumber secondaryNet;
      if (recalculateSecondary && secondaryMethod == VatCalculationMethod.jlpOdWartosciNetto) {
        secondaryVat = TaxCalculator.vatFromNet(TNumbersFactory.createNumber(vatRate), summedSecondaryNet).round(2);
        secondaryNet = summedSecondaryNet;
      } else if (recalculateSecondary && secondaryMethod == VatCalculationMethod.jlpOdWartosciBrutto) {
        secondaryVat = TaxCalculator.vatFromGross(TNumbersFactory.createNumber(vatRate), summedSecondaryNet.add(summedSecondaryVat)).round(2);
        secondaryNet = summedSecondaryNet.add(summedSecondaryVat).subtract(secondaryVat);
      } else {
        secondaryNet = summedSecondaryNet;
        secondaryVat = summedSecondaryVat;
      }
      documentTotal.setNet(net);
      documentTotal.setVat(vat);
      documentTotal.setSecondaryNet(secondaryNet);
      documentTotal.setSecondaryVat(secondaryVat);
      this.documentTotals.add(documentTotal);
    }

    // Flagged totals are processed for the primary amounts only; the secondary and tax values
    // stored in them are not read here.
    if (options.includeFlaggedLines()) {
      for (Map.Entry entry : (Set<Map.Entry>) flaggedRateTotals.entrySet()) {
        RateTotal rateTotal = (RateTotal) entry.getValue();
        int vatRate = rateTotal.getVatRate();
        INumber zeroNet = TNumbersFactory.ZERO;
        INumber zeroVat = TNumbersFactory.ZERO;
        INumber summedNet = rateTotal.getNet().round(scale);
        INumber summedVat = rateTotal.getVat().round(scale);
        INumber vat;
        INumber net;
        if (recalculatePrimary && primaryMethod == VatCalculationMethod.jlpOdWartosciNetto) {
          vat = TaxCalculator.vatFromNet(TNumbersFactory.createNumber(vatRate), summedNet).round(scale);
          net = summedNet;
        } else if (recalculatePrimary && primaryMethod == VatCalculationMethod.jlpOdWartosciBrutto) {
          vat = TaxCalculator.vatFromGross(TNumbersFactory.createNumber(vatRate), summedNet.add(summedVat)).round(scale);
          net = summedNet.add(summedVat).subtract(vat);
        } else {
          net = summedNet;
          vat = summedVat;
        }
        // Results go into taxFiltered and taxVatFiltered, rounded at the primary scale rather than
        // at taxScale.
        this.taxFiltered = this.taxFiltered.add(net).round(scale);
        this.taxVatFiltered = this.taxVatFiltered.add(vat).round(scale);
      }
    }

    // The kind-two map drives netFiltered, vatFiltered and their secondary counterparts, with the
    // same recompute rules as the per-rate pass.
    for (Map.Entry entry : (Set<Map.Entry>) kindTwoRateTotals.entrySet()) {
      RateTotal rateTotal = (RateTotal) entry.getValue();
      int vatRate = rateTotal.getVatRate();
      INumber zeroNet = TNumbersFactory.ZERO;
      INumber zeroVat = TNumbersFactory.ZERO;
      INumber zeroSecondaryNet = TNumbersFactory.ZERO;
      INumber zeroSecondaryVat = TNumbersFactory.ZERO;
      INumber summedNet = rateTotal.getNet().round(scale);
      INumber summedVat = rateTotal.getVat().round(scale);
      INumber summedSecondaryNet = rateTotal.getSecondaryNet().round(2);
      INumber summedSecondaryVat = rateTotal.getSecondaryVat().round(2);
      INumber vat;
      INumber net;
      if (recalculatePrimary && primaryMethod == VatCalculationMethod.jlpOdWartosciNetto) {
        vat = TaxCalculator.vatFromNet(TNumbersFactory.createNumber(vatRate), summedNet).round(scale);
        net = summedNet;
      } else if (recalculatePrimary && primaryMethod == VatCalculationMethod.jlpOdWartosciBrutto) {
        vat = TaxCalculator.vatFromGross(TNumbersFactory.createNumber(vatRate), summedNet.add(summedVat)).round(scale);
        net = summedNet.add(summedVat).subtract(vat);
      } else {
        net = summedNet;
        vat = summedVat;
      }
      INumber secondaryVat;
      INumber secondaryNet;
      if (recalculateSecondary && secondaryMethod == VatCalculationMethod.jlpOdWartosciNetto) {
        secondaryVat = TaxCalculator.vatFromNet(TNumbersFactory.createNumber(vatRate), summedSecondaryNet).round(2);
        secondaryNet = summedSecondaryNet;
      } else if (recalculateSecondary && secondaryMethod == VatCalculationMethod.jlpOdWartosciBrutto) {
        secondaryVat = TaxCalculator.vatFromGross(TNumbersFactory.createNumber(vatRate), summedSecondaryNet.add(summedSecondaryVat)).round(2);
        secondaryNet = summedSecondaryNet.add(summedSecondaryVat).subtract(secondaryVat);
      } else {
        secondaryNet = summedSecondaryNet;
        secondaryVat = summedSecondaryVat;
      }
      this.netFiltered = this.netFiltered.add(net).round(scale);
      this.vatFiltered = this.vatFiltered.add(vat).round(scale);
      this.netSecondaryFiltered = this.netSecondaryFiltered.add(secondaryNet).round(2);
      this.vatSecondaryFiltered = this.vatSecondaryFiltered.add(secondaryVat).round(2);
    }
  }

  public INumber getNetAmount() {
    return this.netAmount;
  }

  public INumber getVatAmount() {
    return this.vatAmount;
  }

  public INumber getNetSecondary() {
    return this.netSecondary;
  }

  public INumber getVatSecondary() {
    return this.vatSecondary;
  }

  public INumber getNetFiltered() {
    return this.netFiltered;
  }

  public INumber getVatFiltered() {
    return this.vatFiltered;
  }

  public INumber getNetSecondaryFiltered() {
    return this.netSecondaryFiltered;
  }

  public INumber getVatSecondaryFiltered() {
    return this.vatSecondaryFiltered;
  }

  /**
   * Net of the tax amounts over all lines, rounded at taxScale and, without cent precision, cut to
   * 4 places.
   */
  public INumber getTaxAmount() {
    return this.taxAmount;
  }

  public INumber getTaxVat() {
    return this.taxVat;
  }

  public INumber getTaxAmountSecondary() {
    return this.taxAmountSecondary;
  }

  public INumber getTaxVatSecondary() {
    return this.taxVatSecondary;
  }

  public INumber getTaxFiltered() {
    return this.taxFiltered;
  }

  public INumber getTaxVatFiltered() {
    return this.taxVatFiltered;
  }

  /**
   * Returns the list held by this instance rather than a copy, so changes a caller makes to it
   * show in this summary until the next calculate replaces it.
   */
  public ArrayList getRateTotals() {
    return this.rateTotals;
  }

  /**
   * Holds one entry per distinct key built for kind 1, 2 and 3 lines, each carrying adjusted
   * primary and secondary amounts.
   */
  public ArrayList getDocumentTotals() {
    return this.documentTotals;
  }
}
